package com.selnotro.atwork.modules.chat.component

/** The chat input's modes: typing, or a service account's menu. */
interface ChatDetailInputView {
    /** Switches a service account's chat from the input to its menu. */
    interface ToServiceModeListener {
        fun toServiceMenu()
    }
}

/** What the input bar takes now. */
enum class ChatInputType {
    Text
}
