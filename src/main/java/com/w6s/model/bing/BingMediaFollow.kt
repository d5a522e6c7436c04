package com.w6s.model.bing

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus

/** One media row of a bing or a task (a file or a link): id ties it to its view. */
interface BingMediaFollow {
    val id: String
    val title: String
    /** How its transfer stands. */
    val status: FileStatus?
}
