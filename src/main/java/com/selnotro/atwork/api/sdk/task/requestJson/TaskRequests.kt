/*
 * Request bodies for the task calls, written as JSON by Gson under the snake_case names in their
 * annotations. PostTaskRequest is the body that createTask sends. The other two classes each wrap
 * a single field: a participant list, or an array of participant ids.
 */
package com.selnotro.atwork.api.sdk.task.requestJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.discussion.requestJson.TaskTodoSourceReq
import com.selnotro.atwork.infrastructure.newmessage.post.task.AddParticipants
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskConversation
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskHyperLink
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskSelectMember
import com.w6s.model.bing.BingAttachment

/** A new task; the lists and times left null are not sent. */
class PostTaskRequest {
    /**
     * topic and description start as "" rather than null, so they are always in the body, even
     * when unset.
     */
    @SerializedName("topic") var topic: String = ""
    @SerializedName("description") var description: String = ""
    /**
     * Sent as "normal" unless a caller sets another priority.
     */
    @SerializedName("priority") var priority: String = "normal"
    @SerializedName("assignees") var assignees: ArrayList<TaskSelectMember>? = null
    @SerializedName("followers") var followers: ArrayList<TaskSelectMember>? = null
    @SerializedName("collaborators") var collaborators: ArrayList<TaskSelectMember>? = null
    @SerializedName("hyperlinks") var hyperlinks: ArrayList<TaskHyperLink>? = null
    @SerializedName("attachments") var attachments: List<BingAttachment>? = null
    @SerializedName("remind_trigger") var remindTrigger: Long? = null
    @SerializedName("expire_time") var expire_time: Long? = null
    /**
     * A non-null Boolean defaulting to true, so a task goes out as open unless this is turned off.
     */
    @SerializedName("openness") var openness: Boolean = true
    @SerializedName("conversation") var conversation: TaskConversation? = null
    @SerializedName("source") var source: TaskTodoSourceReq? = null
}

/**
 * Serialized as {"participants": [...]}.
 */
class PostTaskAddMemberRequest(@SerializedName("participants") val participants: ArrayList<AddParticipants>)

/**
 * An Array, so Gson writes a plain JSON array of id strings under participant_ids.
 */
class PostTaskDelMemberRequest(@SerializedName("participant_ids") val participantIds: Array<String>)
