/*
 * Clickable span that opens an agreement page in WebViewActivity. The string id chooses the page:
 * policy_privacy opens the privacy url, and any other id opens the service url, each with a local
 * page as the failed url. The page title is the text of that same id, sharing is off and no login
 * status is needed.
 */
package com.selnotro.atwork.modules.privacy

import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.StringRes
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.modules.app.activity.WebViewActivity

/** The name of an agreement in a text: a tap opens that agreement (privacy or service). */
class PolicyProtocolClickable(@StringRes private val policy: Int) : ClickableSpan() {

    override fun onClick(widget: View) {
        val context = widget.context
        val urls = UrlConstantManager.getInstance()
        // Only R.string.policy_privacy picks the privacy page; every other string id falls through
        // to the service agreement.
        val action = if (policy == R.string.policy_privacy) {
            WebViewControlAction.newAction().setUrl(urls.getProtocolPrivacyUrl(context)).setFailedUrl(urls.getLocalProtocolPrivacyUrl(context))
        } else {
            WebViewControlAction.newAction().setUrl(urls.getProtocolServiceUrl()).setFailedUrl(urls.getLocalProtocolServiceUrl(context))
        }
        action.setTitle(context.getString(policy)).setNeedShare(false).setNeedLoginStatus(false)
        context.startActivity(WebViewActivity.getIntent(context, action))
    }
}
