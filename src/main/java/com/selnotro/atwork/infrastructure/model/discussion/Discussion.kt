package com.selnotro.atwork.infrastructure.model.discussion

/** A discussion (group chat) as this device knows it: its id and name ("" while the name is not known). */
class Discussion(val mDiscussionId: String, var mName: String = "")
