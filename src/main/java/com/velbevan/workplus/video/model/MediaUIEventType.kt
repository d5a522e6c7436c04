package com.velbevan.workplus.video.model

/** What the player's screen tells whoever opened it (broadcast ACTION with the route's url). */
enum class MediaUIEventType {
    CLOSE;

    companion object {
        const val ACTION = "com.velbevan.workplus.video.MEDIA_UI_EVENT"
    }
}
