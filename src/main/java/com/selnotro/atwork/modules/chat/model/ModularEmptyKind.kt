package com.selnotro.atwork.modules.chat.model

/** The list a modular empty view stands in for. */
enum class ModularEmptyKind {
    GROUP_NOTICE,
    PIN,
    CONVERSATION_FILES
}
