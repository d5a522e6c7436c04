package com.selnotro.atwork.modules.task.util.helper

import android.content.Context
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.task.model.TaskAddTagFlowBean

private val TAGS = listOf(
    Triple(1, R.string.task_add_remind, R.mipmap.icon_task_tag_remind),
    Triple(2, R.string.task_add_helper, R.mipmap.icon_task_tag_helper),
    Triple(3, R.string.task_add_follower, R.mipmap.icon_task_tag_follower),
    Triple(4, R.string.task_add_attachment, R.mipmap.icon_task_tag_attachment),
    Triple(5, R.string.task_add_secret, R.mipmap.icon_task_tag_secret)
)

/** All the tags, as a new task starts with none of them added. */
fun initTaskCreateTagView(context: Context, tags: ArrayList<TaskAddTagFlowBean>) =
    updateTaskCreateTagView(context, tags, false, false, false, false, false)

/** The tags of what the task does not have yet (attachments: until five are added). */
fun updateTaskCreateTagView(
    context: Context,
    tags: ArrayList<TaskAddTagFlowBean>,
    hasRemind: Boolean,
    hasHelper: Boolean,
    hasFollower: Boolean,
    attachmentsFull: Boolean,
    hasSecret: Boolean
) {
    val added = mapOf(1 to hasRemind, 2 to hasHelper, 3 to hasFollower, 4 to attachmentsFull, 5 to hasSecret)
    tags.clear()
    TAGS.filter { added[it.first] != true }.forEach { tags.add(TaskAddTagFlowBean(it.first, context.getString(it.second), it.third)) }
}
