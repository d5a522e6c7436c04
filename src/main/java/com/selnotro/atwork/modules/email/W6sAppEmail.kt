package com.selnotro.atwork.modules.email

import android.content.Context
import com.melletix.k9.activity.MessageList
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

/** The mail module: whether the user has mail, and its main screen. */
object W6sAppEmail {

    /** The domain's mail server: env EMAIL_SERVER "host:imapPort:smtpPort", addresses "<user id>@" env EMAIL_DOMAIN. */
    const val ENV_SERVER = "EMAIL_SERVER"
    const val ENV_DOMAIN = "EMAIL_DOMAIN"

    /** A logged-in user whose domain gives a mail server has mail in the app. */
    fun hasEmailScope(context: Context): Boolean = LoginUserInfo.getInstance().isLogin(context)
            && !DomainSettingsManager.getInstance().getEnvSettingValueOrNull(ENV_SERVER).isNullOrEmpty()

    /** Opens the mailbox (the inbox of the user's account). */
    fun routeMain(routeMainContext: RouteMainContext) {
        routeMainContext.activity.startActivity(MessageList.getIntent(routeMainContext.activity))
    }
}
