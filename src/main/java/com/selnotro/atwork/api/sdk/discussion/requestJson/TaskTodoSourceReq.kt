package com.selnotro.atwork.api.sdk.discussion.requestJson

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Where a task from a chat came from (handed in by the chat that opens the task form). */
@Parcelize
class TaskTodoSourceReq : Parcelable
