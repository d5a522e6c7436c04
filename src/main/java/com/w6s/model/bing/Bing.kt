package com.w6s.model.bing

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.SourceType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.w6s.ctxApp
import java.io.Serializable

/** A bing (urgent notice) as the server keeps it: who sent it and its receivers with their confirmations. */
class Bing : Serializable {

    @SerializedName("bing_id")
    var bingId: String = ""

    @SerializedName("owner_id")
    var ownerId: String = ""

    @SerializedName("text")
    var text: String = ""

    @SerializedName("members")
    var members: ArrayList<BingMember> = arrayListOf()

    /** How it goes out: "message" (in the app), "sms", "vms" (a phone call). */
    @SerializedName("channel")
    var channel: String = "message"

    /** BING_TEXT or BING_VOICE. */
    @SerializedName("type")
    var type: String = "BING_TEXT"

    @SerializedName("content")
    var content: BingContent = BingContent()

    @SerializedName("attachments")
    var attachments: ArrayList<BingAttachment> = arrayListOf()

    @SerializedName("links")
    var hyperlinks: ArrayList<BingHyperlink> = arrayListOf()

    /** When it was sent (ms). */
    @SerializedName("create_time")
    var bingTime: Long = 0L

    /** When it is sent, for one sent later (ms); 0 when sent at once. */
    @SerializedName("delay_trigger")
    var delayTrigger: Long = 0L

    /** When the receivers are reminded again (ms); 0 for no reminder. */
    @SerializedName("remind_trigger")
    var remindTrigger: Long = 0L

    /** "broadcast": every receiver sees the replies; "unicast": only the sender does. */
    @SerializedName("reply_policy")
    var replyPolicy: String = "broadcast"

    /** Where it was sent from: a user's chat or a discussion (sourceId). */
    @SerializedName("source_type")
    var sourceType: SourceType = SourceType.USER

    @SerializedName("source_id")
    var sourceId: String = ""

    /** The discussion its replies are named in (the source's, for a bing from a discussion). */
    @SerializedName("discussion_id")
    var discussionId: String = ""

    @SerializedName("discussion_global_scope")
    var isDiscussionGlobalScope: Boolean = false

    /** For the user who reads it: starred, read, confirmed (the sender's own counts as both). */
    @SerializedName("starred")
    var isStarred: Boolean = false

    @SerializedName("read")
    var isRead: Boolean = false

    @SerializedName("confirmed")
    var isConfirmed: Boolean = false

    val createTime: Long get() = bingTime

    /** Its sender, as a member. */
    val owner: BingMember get() = BingMember(ownerId)

    /** Only the sender sees the replies. */
    val isUnicast: Boolean get() = "unicast".equals(replyPolicy, true)

    val isTextBing: Boolean get() = "BING_VOICE" != type

    /** The receivers who confirmed it (the members hold its sender too). */
    val confirmList: List<BingMember> get() = members.filter { it.confirmed && it.userId != ownerId }

    /** The receivers who have not confirmed it yet. */
    val unConfirmList: List<BingMember> get() = members.filterNot { it.confirmed || it.userId == ownerId }

    /** The text of a text bing, or the recorded voice (its media id and length in seconds). */
    class BingContent : Serializable {
        @SerializedName("content") var content: String = ""
        @SerializedName("duration") var duration: Int = 0
        @SerializedName("media_id") var mediaId: String = ""
    }

    fun isBingCreator(): Boolean = ownerId == LoginUserInfo.getInstance().getLoginUserId(ctxApp)

    @get:JvmName("isBingCreatorNow")
    val isBingCreator: Boolean get() = isBingCreator()
}
