package com.selnotro.atwork.modules.chat.util

import android.content.Context
import android.net.Uri
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.app.route.UrlRouteHelper
import com.w6s.ctxApp

/** Template links: a URL may name the user, the current organisation and the domain as {{userId}}, {{orgCode}}, {{domainId}}. */
object TemplateHelper {

    @JvmStatic
    fun getActionUrl(url: String): String {
        return url.replace("{{userId}}", LoginUserInfo.getInstance().getLoginUserId(ctxApp) ?: "")
            .replace("{{orgCode}}", PersonalShareInfo.getInstance().getCurrentOrg(ctxApp) ?: "")
            .replace("{{domainId}}", AtworkConfig.DOMAIN_ID)
    }

    /** Opens a template's page in the web view, with the template's data lines as the page's query and the chat's session. */
    @JvmStatic
    fun routeWebview(context: Context, url: String, templateDataList: List<Map<String, String>>?, session: Session) {
        val query = templateDataList.orEmpty().mapNotNull { line -> line["key"]?.let { "$it=${Uri.encode(line["value"].orEmpty())}" } }
        val fullUrl = if (query.isEmpty()) url else url + (if (url.contains("?")) "&" else "?") + query.joinToString("&")
        UrlRouteHelper.routeUrl(context, WebViewControlAction.newAction().setUrl(getActionUrl(fullUrl)).setNeedClose(true))
    }
}
