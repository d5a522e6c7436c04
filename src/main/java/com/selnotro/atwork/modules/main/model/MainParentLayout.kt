package com.selnotro.atwork.modules.main.model

/** The screens that host main-screen entries: the chat list and the contact list, of the own domain or of a federation. */
enum class MainParentLayout {
    IN_CHAT_LIST_W6S,
    IN_CONTACT_LIST_W6S,
    IN_CHAT_LIST_FEDERATION,
    IN_CONTACT_LIST_FEDERATION,
}
