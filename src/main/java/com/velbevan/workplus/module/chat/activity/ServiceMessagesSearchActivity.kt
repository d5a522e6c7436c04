/*
 * Builds an intent for the general chat search screen. It passes a Session made on the spot from
 * the service account's app, so no activity of its own is needed.
 */
package com.velbevan.workplus.module.chat.activity

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.modules.chat.activity.SearchChatContentActivity

/** The search in a service account's messages: the chat search (SearchChatContentActivity) over the account's session. */
object ServiceMessagesSearchActivity {

    @JvmStatic
    fun getIntent(context: Context, app: App, sessionType: SessionType): Intent {
        // The identifier, domain and org come from the app; the session type comes from the
        // caller.
        val session = Session().apply {
            identifier = app.appId
            type = sessionType
            mDomainId = app.mDomainId
            orgId = app.mOrgId
        }
        // The app id is sent twice: as the session id extra and inside the session.
        return Intent(context, SearchChatContentActivity::class.java)
            .putExtra("INTENT_SESSION_ID", app.appId)
            .putExtra("INTENT_SESSION", session as android.os.Parcelable)
    }
}
