/*
 * Bridges three Cordova actions to native chat screens: picking messages from a session, showing a
 * multipart message, and sending a text or smart-table document message. execute saves the latest
 * CallbackContext in a field and dispatches on the action name. Message selection launches a
 * picker with request code 1099, and onActivityResult later answers the saved callback, echoing
 * the sessionId stored before launch. Both send paths build a ChatPostMessage and hand it to
 * TransferMessageActivity in SEND mode. Because callbackContext and sessionId are shared fields, a
 * newer execute call replaces the ones that a pending selection will answer.
 */
package com.selnotro.atwork.cordova.plugin.message

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.velbevan.workplus.module.chat.activity.SelectMessagesActivity
import com.velbevan.workplus.module.chat.activity.ShowMultiMessagesActivity
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse
import com.selnotro.atwork.cordova.plugin.meet.errorInvalidArguments
import com.selnotro.atwork.cordova.plugin.model.SendMessageInfo
import com.selnotro.atwork.infrastructure.model.W6sKeyValue
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.group.module.TransferMessageMode
import com.google.gson.Gson
import com.w6s.ctxApp
import java.util.Locale
import java.util.UUID
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.json.JSONArray
import org.json.JSONObject

class MessagePlugin : CordovaPlugin() {

    /**
     * Compared exactly, so case matters, against the action string passed from JavaScript.
     */
    private val ACTION_SELECT_MESSAGES = "selectMessages"
    private val ACTION_SHOW_MULTI_MESSAGES = "showMultipartMessage"
    private val ACTION_SEND_MESSAGE = "sendMessage"

    /**
     * Callback from the most recent execute call; onActivityResult replies through it after the
     * picker closes.
     */
    private var callbackContext: CallbackContext? = null
    /**
     * Session of the pending selection, echoed back in the selection result.
     */
    private var sessionId: String = ""

    override fun execute(action: String, args: JSONArray?, callbackContext: CallbackContext): Boolean {
        // Stored before dispatch so the helpers and the later activity result can reply.
        this.callbackContext = callbackContext

        if (ACTION_SELECT_MESSAGES == action) {
            startSelectMessage(args?.optJSONObject(0))
            return true
        }
        else if (ACTION_SHOW_MULTI_MESSAGES == action) {
            showMultipartMessage(args?.optJSONObject(0))
            return true
        }
        else if (ACTION_SEND_MESSAGE == action) {
            // If parsing yields null, execute returns false, which Cordova reports to JavaScript
            // as an invalid action.
            val sendMessageInfo = NetGsonHelper.fromCordovaJson(args, SendMessageInfo::class.java) ?: return false
            // Matched case-insensitively, so "TEXT" and "Doc" both match; any other body type
            // returns false.
            when(sendMessageInfo.bodyType.lowercase(Locale.getDefault())) {
                "text" -> {
                    val textMessage = TextChatMessage.newBuilder()
                        .setText(sendMessageInfo.text)
                        .build()
                    sendMessage(textMessage)
                }

                "doc" -> {
                    // Only the item, volume, volume type, owner and title come from the form; the
                    // remaining arguments are fixed values for a smart table document.
                    val postMessage = DocChatMessage.newSendTableDocMessage(ctxApp, sendMessageInfo.smartTableForm.itemId, sendMessageInfo.smartTableForm.volumeId, sendMessageInfo.smartTableForm.volumeType, sendMessageInfo.smartTableForm.ownerCode, "", "", sendMessageInfo.smartTableForm.formTitle, "", 0, "smart_table", "smart_table", "smart_table", false, BodyType.Doc, "", false, -1, -1, "", "")
                    // If no owner code was supplied, the user's current organization is used
                    // instead.
                    if (TextUtils.isEmpty(postMessage.ownerCode)) {
                        postMessage.ownerCode = PersonalShareInfo.getInstance().getCurrentOrg(ctxApp)
                    }

                    // Form id and URL travel only in this extension JSON, while the title appears
                    // both here and as the message title.
                    val extendsJson = JSONObject()
                    extendsJson.put("smart_table_form_id", sendMessageInfo.smartTableForm.formId)
                    extendsJson.put("smart_table_form_title", sendMessageInfo.smartTableForm.formTitle)
                    extendsJson.put("smart_table_form_url", sendMessageInfo.smartTableForm.formUrl)

                    //smart table 的消息拓展
                    val extend = W6sKeyValue()
                    extend.key = "share_smart_table_form"
                    extend.value = extendsJson.toString()
                    // Added as a metadata entry whose value is the serialized JSON string.
                    postMessage.documentMetaData.add(extend)

                    // Each send gets a fresh delivery id and the current time, so sending the same
                    // form twice yields two distinct messages.
                    postMessage.deliveryId = UUID.randomUUID().toString()
                    postMessage.deliveryTime = TimeUtil.getCurrentTimeInMillis()
                    postMessage.buildSenderInfo(ctxApp)

                    TransferMessageControlAction().run {
                        this.sendMessageList = arrayListOf(postMessage)
                        this.sendMode = TransferMessageMode.SEND
                    }

                    sendMessage(postMessage)
                }

                else -> return false
            }
            // Both recognized body types return true once the transfer screen is started; no
            // success callback is sent for sends.
            return true
        }

        // Unknown actions are left to the base class.
        return super.execute(action, args, callbackContext)
    }


    /**
     * Validates the argument and launches the picker; the result is answered in onActivityResult.
     */
    private fun startSelectMessage(messageObject: JSONObject?) {
        if (messageObject == null) {
            callbackContext?.errorInvalidArguments()
            return
        }
        // isNull is true both for a missing key and for an explicit JSON null, so both cases are
        // rejected.
        if (messageObject.isNull("session_id")) {
            callbackContext?.errorInvalidArguments()
            return
        }

        val gson = Gson()
        val selectMessageData = gson.fromJson(messageObject.toString(), SelectMessageData::class.java)
        sessionId = selectMessageData.sessionId

        val intent = SelectMessagesActivity.getIntent(cordova.activity, selectMessageData.sessionId, selectMessageData.deliveryIds)
        // Passing this plugin routes the result to its onActivityResult; the code 1099 must match
        // the check there.
        cordova.startActivityForResult(this, intent, 1099)
    }


    private fun showMultipartMessage(messageObject: JSONObject?) {
        if (messageObject == null) {
            callbackContext?.errorInvalidArguments()
            return
        }
        // optString returns an empty string for a missing key, so a missing value and an empty
        // value both end in the error below.
        val multipartMessage = messageObject.optString("multipart_message")
        if (!TextUtils.isEmpty(multipartMessage)) {
            // The viewer is opened without replying on the callback.
            ShowMultiMessagesActivity.startActivity(cordova.activity, multipartMessage)
            return
        }
        callbackContext?.errorInvalidArguments()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == 1099) {
            // A cancelled picker leaves the callback unanswered.
            if (resultCode == Activity.RESULT_CANCELED) {
                return
            }
            if (intent == null) {
                callbackContext?.errorInvalidArguments()
                return
            }
            // Result codes other than OK and CANCELED fall through without any reply.
            if (resultCode == Activity.RESULT_OK) {
                // Missing lists become empty, so an OK result always produces a success reply.
                val ids = intent.getStringArrayListExtra("DATA_PRE_SELECT_LIST") ?: arrayListOf()
                val urls = intent.getStringArrayListExtra("DATA_PRE_SELECT_MEDIA_LIST") ?: arrayListOf()

                val selectMessageData = SelectMessageData(sessionId, urls, ids)
                // Code 0 is set on the response before it is returned as success.
                callbackContext?.success(SelectMessageDataResponse(selectMessageData).also { response -> response.code = 0 })
                return
            }
        }
    }

    private fun sendMessage(message: ChatPostMessage) {
        // Each send builds a new control action holding just this one message.
        cordova.activity.startActivity(TransferMessageActivity.getIntent(cordova.activity, TransferMessageControlAction().apply {
            sendMode = TransferMessageMode.SEND
            sendMessageList = ListUtil.makeSingleList(message)
        }))
    }
}
