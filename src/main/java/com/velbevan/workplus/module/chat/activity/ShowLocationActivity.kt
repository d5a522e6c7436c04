/*
 * Shows a shared location as text in one TextView. The companion's startActivity packs a title, a
 * message and the LocationBody into the intent. onCreate reads back only the body, under
 * DATA_LOCATION, to build the text.
 */
package com.velbevan.workplus.module.chat.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.support.AtworkBaseActivity

/** A shared place: its name, address and coordinates (the app draws no map). */
class ShowLocationActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one startActivity uses. The body travels as a serializable extra
        // and is cast back to ShareChatMessage.LocationBody.
        val body = intent.getSerializableExtra("DATA_LOCATION") as ShareChatMessage.LocationBody
        setContentView(TextView(this).apply {
            // Three lines: name, address, then latitude and longitude joined by a comma, e.g.
            // "31.2, 121.5".
            text = "${body.mName}\n${body.mAddress}\n${body.mLatitude}, ${body.mLongitude}"
        })
    }

    companion object {
        @JvmStatic
        fun startActivity(activity: Activity, title: String, message: ChatPostMessage?, body: ShareChatMessage.LocationBody) {
            // The LocationBody goes in as a serializable extra, so the class must stay
            // serializable for the cast in onCreate to work.
            activity.startActivity(Intent(activity, ShowLocationActivity::class.java)
                .putExtra("DATA_TITLE", title).putExtra("DATA_MESSAGE", message).putExtra("DATA_LOCATION", body))
        }
    }
}
