package com.selnotro.atwork.modules.chat.component.chat

import android.app.Activity
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TaskTypeMessage
import com.selnotro.atwork.modules.task.activity.TaskDetailActivity

/** The chat row of a sent task, drawn as its text; a tap opens the task's detail (RightMessageChatItemView). */
class RightTaskChatItemView(context: Activity) : RightMessageChatItemView(context) {

    init {
        contentRootView.setOnClickListener {
            (getMessage() as? TaskTypeMessage)?.let { context.startActivity(TaskDetailActivity.getIntent(context, it.mTodoId)) }
        }
    }
}
