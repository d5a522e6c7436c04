package com.selnotro.atwork.modules.task.model

/** A group of the task list; isExtend: the group is opened out. */
class TaskMainContent(var isExtend: Boolean = false)
