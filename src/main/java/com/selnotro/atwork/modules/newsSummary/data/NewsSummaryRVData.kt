package com.selnotro.atwork.modules.newsSummary.data

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/** A row of the news summary: an app's message. */
class NewsSummaryRVData(var chatPostMessage: ChatPostMessage?)
