package com.selnotro.atwork.modules.chat.data

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/**
 * One row of a search in a chat's messages: a message found (its sender's name, the kind searched,
 * its time), a day's header (mIsTimeLine, mName the day) or the free edition's tip (isFreeVersionItem).
 */
class SearchMessageItemData {

    /** The sender's name for a message row, the day for a header. */
    var mName: String? = ""

    var mIsTimeLine = false

    /** The kind of message searched ("FILE", "MESSAGE"). */
    var mType: String = ""

    lateinit var mMessage: ChatPostMessage

    var msgTime: Long = 0

    /** Older than the free edition shows: listed blurred and not opened. */
    var isNoVisibleItem = false

    var isFreeVersionItem = false
}
