/*
 * Shows a merged-messages card handed over as a JSON string. startActivity puts the string under
 * DATA_MULTIPART_MESSAGE. onCreate parses it to a JsonObject and lets ChatService.parseMessage
 * turn that into a message. A MultipartChatMessage is drawn by the chat's left-side multipart item
 * view inside a ScrollView; any other outcome closes the screen.
 */
package com.velbevan.workplus.module.chat.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ScrollView
import com.google.gson.JsonParser
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.modules.chat.component.chat.LeftMultipartChatItemView
import com.selnotro.atwork.modules.chat.service.ChatService
import com.selnotro.atwork.support.AtworkBaseActivity

/** A merged-messages card a page hands over (its wire JSON, DATA_MULTIPART_MESSAGE), shown as a chat shows it. */
class ShowMultiMessagesActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // runCatching turns a missing extra, text that is not JSON, or JSON that is not an object
        // into null rather than a crash.
        val wire = runCatching { JsonParser.parseString(intent.getStringExtra(DATA_MULTIPART_MESSAGE)).asJsonObject }.getOrNull()
        val message = ChatService.parseMessage(wire) as? MultipartChatMessage
        // Finishing before setContentView means a card that fails to parse never shows an empty
        // screen.
        if (message == null) {
            finish()
            return
        }
        // The ScrollView lets a tall card scroll. The item view is filled through the same
        // refreshItemView call a chat list uses.
        setContentView(ScrollView(this).apply { addView(LeftMultipartChatItemView(this@ShowMultiMessagesActivity, null).apply { refreshItemView(message) }) })
    }

    companion object {
        const val DATA_MULTIPART_MESSAGE = "DATA_MULTIPART_MESSAGE"

        @JvmStatic
        fun startActivity(activity: Activity, multipartMessage: String) {
            activity.startActivity(Intent(activity, ShowMultiMessagesActivity::class.java).putExtra(DATA_MULTIPART_MESSAGE, multipartMessage))
        }
    }
}
