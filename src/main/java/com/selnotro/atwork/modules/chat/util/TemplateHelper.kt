package com.selnotro.atwork.modules.chat.util

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.w6s.ctxApp

/** Template links: a URL may name the user, the current organisation and the domain as {{userId}}, {{orgCode}}, {{domainId}}. */
object TemplateHelper {

    @JvmStatic
    fun getActionUrl(url: String): String {
        return url.replace("{{userId}}", LoginUserInfo.getInstance().getLoginUserId(ctxApp) ?: "")
            .replace("{{orgCode}}", PersonalShareInfo.getInstance().getCurrentOrg(ctxApp) ?: "")
            .replace("{{domainId}}", AtworkConfig.DOMAIN_ID)
    }
}
