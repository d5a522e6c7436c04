package com.selnotro.atwork.modules.chat.model

/** What a chat shows before its messages: nothing, a group's welcome header, or the file-transfer empty page. */
enum class ChatWelcomeMode {
    NONE, GROUP, FILE_TRANSFER
}
