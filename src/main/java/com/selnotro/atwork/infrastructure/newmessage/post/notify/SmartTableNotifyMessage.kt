/*
 * Builds a smart-table notification post from a decoded JSON message map. The factory fills the
 * base post fields through initPostTypeMessageValue and keeps the input map as the raw data. It
 * then copies the body's snake_case keys into the string fields and parses the top-level actions
 * through Gson into TableAction objects. matchesSmartTableWireShape is a separate check that
 * callers can run on the message and its body before building one.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.model.ReadStatus
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

/**
 * 数智表格（Smart Table）通知消息
 */
class SmartTableNotifyMessage: NotifyPostMessage() {

    var id = "" // 记录的id
    var domainId = "" // 域id
    var volumeId = ""
    var volumeType = ""
    var ownerCode = ""

    /**
     * Each field below is read from the body key of the same name in snake_case, except
     * operationName, which reads "operator_name".
     */
    var approverId = ""
    var approverName = ""
    var approverAvatar = ""
    var applicantId = ""
    var applicantName = ""
    var applicantAvatar = ""
    var fileName = ""
    var fileType = ""
    var fileNamePath = ""
    var smartTableId = ""
    var smartTableFormTitle = ""
    var smartTableFormId = ""
    var smartTableFormUrl = ""
    var operationName = ""
    var operation = ""
    var operationId = ""
    var parentId = ""

    /**
     * Starts empty and is filled only when the top-level map has an "actions" key; if parsing
     * fails it stays empty.
     */
    var actions = arrayListOf<TableAction>()


    /**
     * Gson fills these from the JSON keys named in SerializedName; only name and enName can be
     * read from outside the class.
     */
    class TableAction(
        @Expose
        @SerializedName("id")
        private var id: String = "",

        @Expose
        @SerializedName("name")
        val name: String = "",

        @Expose
        @SerializedName("en_name")
        val enName: String = "",

        @Expose
        @SerializedName("tw_name")
        private var twName: String = "",

        @Expose
        @SerializedName("action")
        private var action: String = "",

        @Expose
        @SerializedName("values")
        private var values: TableActionValue = TableActionValue()
    )



    /**
     * Holds the nested "values" object of one action.
     */
    class TableActionValue(
        @Expose
        @SerializedName("applicant_id")
        private var applicantId: String = "",

        @Expose
        @SerializedName("applicant_name")
        private var applicantName: String = "",

        @Expose
        @SerializedName("owner_code")
        private var ownerCode: String = "",

        @Expose
        @SerializedName("smart_table_form_id")
        private var smartTableFormId: String = "",
    )


    /**
     * The check passes if any one key is present, so a body holding only "approver_id" matches
     * even without actions; "actions" is looked up on the message itself, and every other key on
     * its body.
     */
    companion object {
        // 根据消息及 body 中的字段判断是否为数智表格消息
        @JvmStatic
        fun matchesSmartTableWireShape(message: MutableMap<*, *>, body: MutableMap<*, *>): Boolean =
            message.containsKey("actions") ||
                body.containsKey("smart_table_id") ||
                body.containsKey("smart_table_form_id") ||
                body.containsKey("operation_id") ||
                body.containsKey("applicant_id") ||
                body.containsKey("approver_id")

        const val VOLUME_HELPER = "VOLUME_HELPER"

        fun getSmartTableNotifyMessageFromJson(jsonMap: Map<String, Any>): SmartTableNotifyMessage {
            val postMessage = SmartTableNotifyMessage()

            postMessage.initPostTypeMessageValue(jsonMap)
            // The cast does not copy, so the stored raw data is the same map object the caller
            // passed in.
            postMessage.originalRawMessageData = jsonMap as MutableMap<String, Any>  // 原始数据存入 originalRawMessageData


            // When "body" is missing, bodyMap is null and is passed on as null; a body that is
            // present but not a map throws ClassCastException.
            val bodyMap = jsonMap["body"] as Map<*, *>?
            postMessage.id = PostTypeMessage.getString(bodyMap, "id")

            postMessage.domainId = PostTypeMessage.getString(bodyMap, "domain_id")
            postMessage.volumeId = PostTypeMessage.getString(bodyMap, "volume_id")
            postMessage.volumeType = PostTypeMessage.getString(bodyMap, "volume_type")
            postMessage.ownerCode = PostTypeMessage.getString(bodyMap, "owner_code")


            postMessage.approverId = PostTypeMessage.getString(bodyMap, "approver_id")
            postMessage.approverName = PostTypeMessage.getString(bodyMap, "approver_name")
            postMessage.approverAvatar = PostTypeMessage.getString(bodyMap, "approver_avatar")
            postMessage.applicantId = PostTypeMessage.getString(bodyMap, "applicant_id")
            postMessage.applicantName = PostTypeMessage.getString(bodyMap, "applicant_name")
            postMessage.applicantAvatar = PostTypeMessage.getString(bodyMap, "applicant_avatar")
            postMessage.fileName = PostTypeMessage.getString(bodyMap, "file_name")
            postMessage.fileType = PostTypeMessage.getString(bodyMap, "file_type")
            postMessage.fileNamePath = PostTypeMessage.getString(bodyMap, "file_name_path")
            postMessage.smartTableId = PostTypeMessage.getString(bodyMap, "smart_table_id")
            postMessage.smartTableFormTitle = PostTypeMessage.getString(bodyMap, "smart_table_form_title")
            postMessage.smartTableFormId = PostTypeMessage.getString(bodyMap, "smart_table_form_id")
            postMessage.smartTableFormUrl = PostTypeMessage.getString(bodyMap, "smart_table_form_url")
            // The key differs from the field name: "operator_name", not "operation_name".
            postMessage.operationName = PostTypeMessage.getString(bodyMap, "operator_name")
            postMessage.operation = PostTypeMessage.getString(bodyMap, "operation")
            postMessage.operationId = PostTypeMessage.getString(bodyMap, "operation_id")
            postMessage.parentId = PostTypeMessage.getString(bodyMap, "parent_id")

            // Actions are read from the top level of the message, not from the body.
            if(jsonMap.containsKey("actions")){
                postMessage.actions.addAll(parseActions(jsonMap["actions"]))
            }

            // Set last, so every message built here starts unread whatever the input held.
            postMessage.read = ReadStatus.Unread

            return postMessage
        }


        // actions 可能包在 map 中，也可能是二维数组（此时只取第一组）；解析失败返回空列表
        private fun parseActions(raw: Any?): ArrayList<TableAction> {
            // A map wrapper is unwrapped through its inner "actions" key. If that key is absent,
            // get returns null and the elvis falls back to the map itself, which is not an array,
            // so the result is empty.
            val source = (raw as? Map<*, *>)?.get("actions") ?: raw

            // Converting to a JsonElement first lets the shape be checked before typed parsing; a
            // null source gives JsonNull, which fails the array check.
            val jsonTree = Gson().toJsonTree(source)
            if (!jsonTree.isJsonArray) return arrayListOf()

            val jsonArray = jsonTree.asJsonArray
            if (jsonArray.size() == 0) return arrayListOf()

            return runCatching {
                // Only the first element decides the shape: [[a,b],[c]] yields [a,b], and [a,b]
                // yields [a,b]. A mixed array such as [[a],b] throws inside runCatching and gives
                // an empty list.
                if (jsonArray[0].isJsonArray) {
                    val nestedType = object : TypeToken<ArrayList<ArrayList<TableAction>>>() {}.type
                    val nested: ArrayList<ArrayList<TableAction>> = Gson().fromJson(jsonArray, nestedType)
                    nested.firstOrNull() ?: arrayListOf()
                } else {
                    val singleType = object : TypeToken<ArrayList<TableAction>>() {}.type
                    // fromJson can return null, so the elvis keeps the result non-null.
                    Gson().fromJson<ArrayList<TableAction>>(jsonArray, singleType) ?: arrayListOf()
                }
            }.getOrDefault(arrayListOf())
        }
    }
}
