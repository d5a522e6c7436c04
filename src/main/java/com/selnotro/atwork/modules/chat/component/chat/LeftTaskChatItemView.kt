package com.selnotro.atwork.modules.chat.component.chat

import android.app.Activity
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TaskTypeMessage
import com.selnotro.atwork.modules.task.activity.TaskDetailActivity

/** The chat row of a received task, drawn as its text; a tap opens the task's detail as the user sees it (LeftMessageChatItemView). */
class LeftTaskChatItemView(context: Activity) : LeftMessageChatItemView(context) {

    init {
        getContentRootView().setOnClickListener {
            (getMessage() as? TaskTypeMessage)?.let { context.startActivity(TaskDetailActivity.getIntent(context, it.mTodoId)) }
        }
    }
}
