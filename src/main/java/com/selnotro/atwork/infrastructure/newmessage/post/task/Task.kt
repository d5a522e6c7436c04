package com.selnotro.atwork.infrastructure.newmessage.post.task

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.w6s.model.bing.BingAttachment
import kotlinx.parcelize.Parcelize

/** A task (to-do) as the server answers it: its topic, its people by role and its deadline (0: none). */
class Task {
    @SerializedName("todo_id") var todoId: String = ""
    @SerializedName("topic") var topic: String = ""
    @SerializedName("description") var description: String = ""
    @SerializedName("priority") var priority: String = "normal"
    @SerializedName("openness") var openness: Boolean = true
    @SerializedName("expire_time") var expire_time: Long = 0L
    @SerializedName("remind_trigger") var remindTrigger: Long = 0L
    @SerializedName("participants") var participants: ArrayList<TaskParticipants> = arrayListOf()
    @SerializedName("attachments") var attachments: ArrayList<BingAttachment> = arrayListOf()
    @SerializedName("had_finished") var hadFinished: Boolean = false
}

/** A task as a list keeps it; roleStatus: the user's own part of it is done. */
class TaskDBData {
    var expire_time: Long = 0L
    var roleStatus: Boolean = false
}

/** Who a participant is: the user and their domain. */
@Parcelize
class TaskParticipantId(
    @SerializedName("participant_id") var participant_id: String? = null,
    @SerializedName("participant_domain") var participant_domain: String? = null
) : Parcelable

/** One person of a task in one role (assigner, assignee, follower, collaborator); status in-progress or completed. */
@Parcelize
class TaskParticipants(
    @SerializedName("id") var id: TaskParticipantId? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("avatar") var avatar: String? = null,
    @SerializedName("role") var role: String? = null,
    @SerializedName("status") var status: String? = null,
    @SerializedName("starred") var starred: Boolean = false
) : Parcelable

/** A person picked for a new task; userType: picked as a user (not another kind of contact). */
class TaskSelectMember(
    @SerializedName("id") var id: String,
    @SerializedName("name") var name: String,
    @SerializedName("avatar") var avatar: String?
) {
    @Transient var userType: Boolean = false
}

/** A person added to an existing task. */
class AddParticipants {
    @SerializedName("id") var id: String? = null
    @SerializedName("name") var name: String? = null
    @SerializedName("avatar") var avatar: String? = null
}

/** The chat a task was made from: its id and type (USER or DISCUSSION). */
class TaskConversation {
    @SerializedName("id") var id: String = ""
    @SerializedName("type") var type: String = ""
}

/** A link a task carries. */
class TaskHyperLink
