package com.selnotro.atwork.modules.chat.model

/** Whether a chat's messages are still to be read or have been read. */
enum class MessageLoadState {
    INITIAL, LOADED
}
