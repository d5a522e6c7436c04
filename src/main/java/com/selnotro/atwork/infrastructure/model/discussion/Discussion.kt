package com.selnotro.atwork.infrastructure.model.discussion

/** A discussion (group chat) as this device knows it: its id and name ("" while the name is not known). */
class Discussion(val mDiscussionId: String, var mName: String = "") {
    /** The domain the discussion belongs to. */
    var mDomainId: String = ""

    /** Its name to show: the name, else its id. */
    fun getTitleI18n(context: android.content.Context?): String = mName.ifEmpty { mDiscussionId }
}
