/*
 * Holds a chat message announcing a document edit, with twelve string fields exposed to Gson that
 * describe the edited file and the person who edited it. An instance is built in one of two ways:
 * bare, with only a delivery id, or parsed from a map whose "body" entry supplies chat-level
 * values and the document fields. The message has a chat body of null and a title made from the
 * operator and file names, and it asks to be counted and notified.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.google.gson.annotations.Expose

class DocUpdateChatMessage : ChatPostMessage() {

    @Expose
    var operatorName = ""

    @Expose
    var parentId = ""

    @Expose
    var domainId = ""

    @Expose
    var volumeType = ""

    @Expose
    var fileType = ""

    @Expose
    var fileNamePath = ""

    @Expose
    var ownerCode = ""

    @Expose
    var volumeId = ""

    @Expose
    var fileName = ""

    @Expose
    var id = ""

    @Expose
    var operation = ""

    @Expose
    var operatorId = ""

    override fun getSearchAbleString() = ""

    companion object{
        /**
         * Only deliveryId is set here, so every document field keeps its empty-string default
         * until something else assigns it.
         */
        fun generateDocUpdateMessage(deliveryId:String): DocUpdateChatMessage{
            val chatMs = DocUpdateChatMessage()
            chatMs.deliveryId = deliveryId
            return chatMs
        }

        fun getDocUpdateChatMessageFromJson(jsonMap: Map<String, Any>): DocUpdateChatMessage {
            // A missing or non-map "body" yields null, and the next line swaps in an empty map, so
            // parsing never throws on it and every document field ends up as an empty string.
            val body = jsonMap["body"] as? Map<String, Any>
            val bMap = body ?: emptyMap()

            val chatMs = DocUpdateChatMessage()
            // Post-level values come from the whole map, while chat-level values and the document
            // fields come from the inner body.
            chatMs.initPostTypeMessageValue(jsonMap)
            chatMs.initChatTypeMessageValue(bMap)

            chatMs.operatorName = bMap.stringValue("operator_name")
            chatMs.parentId = bMap.stringValue("parent_id")
            chatMs.domainId = bMap.stringValue("domain_id")
            chatMs.volumeType = bMap.stringValue("volume_type")
            chatMs.fileType = bMap.stringValue("file_type")
            chatMs.fileNamePath = bMap.stringValue("file_name_path")
            chatMs.ownerCode = bMap.stringValue("owner_code")
            chatMs.volumeId = bMap.stringValue("volume_id")
            chatMs.fileName = bMap.stringValue("file_name")
            chatMs.id = bMap.stringValue("id")
            chatMs.operation = bMap.stringValue("operation")
            chatMs.operatorId = bMap.stringValue("operator_id")
            return chatMs
        }

        /**
         * A missing key or a null value gives an empty string; any other value goes through
         * toString, so a number such as 42 becomes "42".
         */
        private fun Map<String, Any?>.stringValue(key: String) = get(key)?.toString() ?: ""
    }

    override fun getChatType()= ChatType.DOC_UPDATE

    /**
     * The title joins operatorName and fileName around a fixed phrase; when both are empty, only
     * that phrase and its spaces remain.
     */
    override fun getSessionShowTitle() = "$operatorName 编辑了 $fileName"

    override fun getChatBody(): Map<String, Any>? {
        return null
    }

    public override fun clone(): Any {
        return super.clone()
    }

    override fun needCount(): Boolean {
        return true
    }

    override fun needNotify(): Boolean {
        return true
    }
}
