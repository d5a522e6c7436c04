/*
 * Opens a search over one chat session's content. startActivity packs the session id and the
 * Session parcelable into the intent extras. onCreate keeps the whole extras bundle, and
 * createFragment passes that same bundle to SearchChatContentFragment as its arguments, so the
 * INTENT_SESSION_ID and INTENT_SESSION keys are shared between the launcher and the fragment.
 */
package com.selnotro.atwork.modules.chat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.velbevan.workplus.resources.skin.R.color
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.statusbar.WorkplusStatusBarHelper
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.chat.fragment.SearchChatContentFragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.w6s.ctxApp

class SearchChatContentActivity: SingleFragmentActivity() {

    companion object {
        fun startActivity(context: Context, sessionId: String, session: Session) {
            val bundle = Bundle()
            bundle.putString("INTENT_SESSION_ID", sessionId)
            bundle.putParcelable("INTENT_SESSION", session)
            val intent = Intent(context, SearchChatContentActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    private var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // If the intent has no extras, this is null and the fragment gets null arguments.
        bundle = this.intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        return SearchChatContentFragment().apply {
            this.arguments = bundle
        }
    }

    override fun changeStatusBar() {
        // Tints the status bar with the skin theme's common background color.
        WorkplusStatusBarHelper.setCommonStatusBar(this, SkinThemeResource.getColor(ctxApp, color.skin_common_background0))
    }
}
