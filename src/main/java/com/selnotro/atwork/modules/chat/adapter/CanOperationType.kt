package com.selnotro.atwork.modules.chat.adapter

/** What a member grid offers besides the members: an add slot, add and remove slots, or nothing. */
enum class CanOperationType {
    OnlyCanAdd,
    CanAddAndRemove,
    Noting,
}
