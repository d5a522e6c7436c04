package com.velbevan.workplus.video.model

/** What the player plays: a video, or audio (the cover stays shown, no fullscreen). */
enum class Media {
    VIDEO, AUDIO
}
