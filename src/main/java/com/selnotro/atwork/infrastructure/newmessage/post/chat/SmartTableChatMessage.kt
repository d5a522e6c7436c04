/*
 * Models a smart-table notice as a chat message, carrying routing data, approver and applicant
 * details, file and form details, an operation code and a list of table actions. An instance is
 * built in one of two ways: copied from a SmartTableNotifyMessage, in which case it is marked as
 * already sent and received, or parsed from a map whose "body" entry fills the same fields under
 * the snake_case keys that the Gson annotations name. The operation string drives the isDocUpdate,
 * isApproved, isReject and isApplying checks, and isMyApplying compares applicantId with the
 * logged-in user's id.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat

import android.text.TextUtils
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.SmartTableNotifyMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.SmartTableNotifyMessage.TableAction
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.w6s.getCtxApp

class SmartTableChatMessage : ChatPostMessage() {

    var isActionMsg: Boolean = false

    @Expose
    @SerializedName("id")
    var id = ""

    @Expose
    @SerializedName("domain_id")
    var domainId = ""

    @Expose
    @SerializedName("volume_id")
    var volumeId = ""

    @Expose
    @SerializedName("volume_type")
    var volumeType = ""

    @Expose
    @SerializedName("owner_code")
    var ownerCode = ""

    @Expose
    @SerializedName("approver_id")
    var approverId = ""

    @Expose
    @SerializedName("approver_name")
    var approverName = ""

    @Expose
    @SerializedName("approver_avatar")
    var approverAvatar = ""

    @Expose
    @SerializedName("applicant_id")
    var applicantId = ""

    @Expose
    @SerializedName("applicant_name")
    var applicantName = ""

    @Expose
    @SerializedName("applicant_avatar")
    var applicantAvatar = ""

    @Expose
    @SerializedName("file_name")
    var fileName = ""

    @Expose
    @SerializedName("file_type")
    var fileType = ""

    @Expose
    @SerializedName("file_name_path")
    var fileNamePath = ""

    @Expose
    @SerializedName("smart_table_id")
    var smartTableId = ""

    @Expose
    @SerializedName("smart_table_form_title")
    var smartTableFormTitle = ""

    @Expose
    @SerializedName("smart_table_form_id")
    var smartTableFormId = ""

    @Expose
    @SerializedName("smart_table_form_url")
    var smartTableFormUrl = ""

    @Expose
    @SerializedName("operation")
    var operation = ""

    @Expose
    @SerializedName("operation_id")
    var operationId = ""

    /**
     * Starts as an empty list; the JSON parser appends to it, whereas newChatMessage replaces it
     * with the notify message's actions.
     */
    @Expose
    @SerializedName("actions")
    var actions = ArrayList<TableAction>()

    @Expose
    @SerializedName("parent_id")
    var parentId = ""

    @Expose
    @SerializedName("operator_name")
    var operatorName = ""

    companion object {
        fun newChatMessage(notifyMessage: SmartTableNotifyMessage): SmartTableChatMessage {
            val chatMs = SmartTableChatMessage()
            chatMs.id = notifyMessage.id
            // A non-empty actionId takes priority over the notice's own delivery id: for example,
            // actionId "a1" gives deliveryId "a1" and isActionMsg true, while a null or empty
            // actionId falls back to notifyMessage.deliveryId.
            if(!TextUtils.isEmpty(notifyMessage.actionId)) {
                chatMs.deliveryId = notifyMessage.actionId
                chatMs.isActionMsg = true
            } else {
                chatMs.deliveryId = notifyMessage.deliveryId
            }
            chatMs.from = notifyMessage.from
            chatMs.mFromType = notifyMessage.mFromType
            chatMs.mFromDomain = notifyMessage.mFromDomain
            chatMs.to = notifyMessage.to
            chatMs.mToType = notifyMessage.mToType
            chatMs.mToDomain = notifyMessage.mToDomain

            // The body type is always SmartTableNotice, whatever the operation is.
            chatMs.mBodyType = BodyType.SmartTableNotice

            chatMs.domainId = notifyMessage.domainId
            chatMs.volumeId = notifyMessage.volumeId
            chatMs.volumeType = notifyMessage.volumeType
            chatMs.ownerCode = notifyMessage.ownerCode
            chatMs.approverId = notifyMessage.approverId
            chatMs.approverName = notifyMessage.approverName
            chatMs.approverAvatar = notifyMessage.approverAvatar
            chatMs.applicantId = notifyMessage.applicantId
            chatMs.applicantName = notifyMessage.applicantName
            chatMs.applicantAvatar = notifyMessage.applicantAvatar
            chatMs.fileName = notifyMessage.fileName
            chatMs.fileType = notifyMessage.fileType
            chatMs.fileNamePath = notifyMessage.fileNamePath
            chatMs.smartTableId = notifyMessage.smartTableId
            chatMs.smartTableFormTitle = notifyMessage.smartTableFormTitle
            chatMs.smartTableFormId = notifyMessage.smartTableFormId
            chatMs.smartTableFormUrl = notifyMessage.smartTableFormUrl

            // operatorName is filled from the notice's operationName property.
            chatMs.operatorName = notifyMessage.operationName
            chatMs.operation = notifyMessage.operation
            chatMs.operationId = notifyMessage.operationId
            chatMs.parentId = notifyMessage.parentId
            chatMs.actions = notifyMessage.actions

            // A message built from a notice counts as already delivered and is flagged as received
            // rather than sent by this user.
            chatMs.chatStatus = ChatStatus.Sended
            chatMs.chatSendType = ChatSendType.RECEIVER

            return chatMs
        }

        fun getSmartTableChatMessageFromJson(jsonMap: Map<String, Any>): SmartTableChatMessage{
            val chatMs = SmartTableChatMessage()
            chatMs.initPostTypeMessageValue(jsonMap)
            // This is a hard cast, so a missing or non-map "body" throws here instead of falling
            // back to empty values.
            val body = jsonMap["body"] as Map<String, Any>
            chatMs.initChatTypeMessageValue(body)

            // Each field is assigned only when its key is present, so absent keys keep the
            // empty-string default; a key that is present with a null value becomes the text
            // "null", because toString is called on the nullable value.
            if(body.containsKey("id")) {
                chatMs.id = body["id"].toString()
            }
            if(body.containsKey("domain_id")) {
                chatMs.domainId = body["domain_id"].toString()
            }
            if(body.containsKey("volume_id")) {
                chatMs.volumeId = body["volume_id"].toString()
            }
            if(body.containsKey("volume_type")) {
                chatMs.volumeType = body["volume_type"].toString()
            }
            if(body.containsKey("owner_code")) {
                chatMs.ownerCode = body["owner_code"].toString()
            }
            if(body.containsKey("approver_id")) {
                chatMs.approverId = body["approver_id"].toString()
            }
            if(body.containsKey("approver_name")) {
                chatMs.approverName = body["approver_name"].toString()
            }
            if(body.containsKey("approver_avatar")) {
                chatMs.approverAvatar = body["approver_avatar"].toString()
            }
            if(body.containsKey("applicant_name")) {
                chatMs.applicantName = body["applicant_name"].toString()
            }
            if(body.containsKey("applicant_id")) {
                chatMs.applicantId = body["applicant_id"].toString()
            }
            if(body.containsKey("applicant_avatar")) {
                chatMs.applicantAvatar = body["applicant_avatar"].toString()
            }
            if(body.containsKey("file_name")) {
                chatMs.fileName = body["file_name"].toString()
            }
            if(body.containsKey("file_type")) {
                chatMs.fileType = body["file_type"].toString()
            }
            if(body.containsKey("file_name_path")) {
                chatMs.fileNamePath = body["file_name_path"].toString()
            }
            if(body.containsKey("smart_table_id")) {
                chatMs.smartTableId = body["smart_table_id"].toString()
            }
            if(body.containsKey("smart_table_form_title")) {
                chatMs.smartTableFormTitle = body["smart_table_form_title"].toString()
            }
            if(body.containsKey("smart_table_form_id")) {
                chatMs.smartTableFormId = body["smart_table_form_id"].toString()
            }
            if(body.containsKey("smart_table_form_url")) {
                chatMs.smartTableFormUrl = body["smart_table_form_url"].toString()
            }

            if(body.containsKey("operator_name")) {
                chatMs.operatorName = body["operator_name"].toString()
            }
            if(body.containsKey("operation")) {
                chatMs.operation = body["operation"].toString()
            }
            if(body.containsKey("operation_id")) {
                chatMs.operationId = body["operation_id"].toString()
            }
            if(body.containsKey("parent_id")) {
                chatMs.parentId = body["parent_id"].toString()
            }

            // The body holds generic parsed maps rather than TableAction objects, so the value is
            // serialized back to JSON and then deserialized as a typed ArrayList of TableAction.
            if (body.containsKey("actions")) {
                // unparsable actions fall back to an empty list
                val actionList = runCatching<ArrayList<TableAction>> {
                    val json = Gson().toJson(body["actions"])
                    Gson().fromJson(json, object : TypeToken<ArrayList<TableAction>>() {}.type)
                }.getOrDefault(ArrayList())
                // This appends to the default empty list, so after parsing the list contains
                // exactly the parsed actions.
                chatMs.actions.addAll(actionList)
            }
            return chatMs
        }
    }

    public override fun clone(): Any {
        return super.clone()
    }

    override fun getChatType()= ChatType.SMART_TABLE

    /**
     * This type supplies no session title and no searchable text.
     */
    override fun getSessionShowTitle() = ""

    override fun getSearchAbleString() = ""

    override fun getChatBody(): Map<String, Any>? {
        // Every call returns a new, empty map.
        return HashMap<String, Any>()
    }

    /**
     * These checks compare the whole operation string with a fixed code, ignoring case, so
     * "VOLUME_FILE_RESET" counts as a doc update, and "volume_smart_table_approval_approve"
     * satisfies isApproved but not isApplying.
     */
    fun isDocUpdate() = "volume_file_reset".equals(operation, true)

    fun isApproved() = "volume_smart_table_approval_approve".equals(operation, true)

    fun isReject() = "volume_smart_table_approval_reject".equals(operation, true)

    fun isApplying() = "volume_smart_table_approval".equals(operation, true)

    /**
     * The applicant id is compared with the logged-in user's id, ignoring case; the lookup goes
     * through the application context on each call.
     */
    fun isMyApplying() = applicantId.equals(LoginUserInfo.getInstance().getLoginUserId(getCtxApp()), true)

    /**
     * Smart-table messages ask to be counted.
     */
    override fun needCount(): Boolean {
        return true
    }

    /**
     * Smart-table messages ask to be notified.
     */
    override fun needNotify(): Boolean {
        return true
    }
}
