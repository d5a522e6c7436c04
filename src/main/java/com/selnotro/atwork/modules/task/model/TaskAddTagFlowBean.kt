package com.selnotro.atwork.modules.task.model

/** A tag of the new-task form's add-more row: 1 reminder, 2 helper, 3 follower, 4 attachment, 5 secret task. */
class TaskAddTagFlowBean(var id: Int, var desc: String?, var icon: Int?)
