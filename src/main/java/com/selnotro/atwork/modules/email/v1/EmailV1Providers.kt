package com.selnotro.atwork.modules.email.v1

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.email.W6sAppEmail
import com.velbevan.w6s.email.api.ExposeAccountProvider
import com.velbevan.w6s.email.api.ExposeIcsActionProvider
import com.velbevan.w6s.email.api.ExposeMigrationProvider
import com.velbevan.w6s.email.api.ExposeWebViewProvider
import com.velbevan.w6s.email.api.model.ExposeAccount
import com.velbevan.w6s.email.api.model.ExposeEmailMessage

/** No mail store of an older version exists in this app: the migrations have nothing to move. */
class EmailMigrationTo12UriDecoder : ExposeMigrationProvider
class EmailMigrationTo20Account : ExposeMigrationProvider
class EwsEmailMigrationTo50FlagsProcessor : ExposeMigrationProvider

/** Mail bodies show as plain text in this build. */
class EmailWebViewProvider(val context: Context) : ExposeWebViewProvider

/** Calendar invitations in mail are not answered in this build. */
class EmailIcsActionProvider : ExposeIcsActionProvider

/** The logged-in user's account on the domain's mail server (W6sAppEmail's envs), signed in with the user's token. */
class EmailAccountProvider(private val context: Context) : ExposeAccountProvider {

    override fun accounts(): List<ExposeAccount> {
        if (!W6sAppEmail.hasEmailScope(context)) return emptyList()
        val server = DomainSettingsManager.getInstance().getEnvSettingValue(W6sAppEmail.ENV_SERVER).split(":")
        val user = LoginUserInfo.getInstance()
        val domain = DomainSettingsManager.getInstance().getEnvSettingValueOrNull(W6sAppEmail.ENV_DOMAIN).orEmpty()
        return listOf(ExposeAccount(user.getLoginUserId(context) + "@" + domain, user.getLoginUserAccessToken(context),
            server[0], server[1].toInt(), server[0], server[2].toInt()))
    }
}

/** A new mail while the mailbox is not on screen: a notification on the messages channel. */
fun Context.handleNewEmailMessage(message: ExposeEmailMessage) {
    val notification = NotificationCompat.Builder(this, "im_push")
        .setSmallIcon(R.mipmap.icon_notice_small)
        .setContentTitle(message.from)
        .setContentText(message.subject)
        .setAutoCancel(true)
        .build()
    (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(message.uid.toInt(), notification)
}

/** Opens a received attachment in the app that shows its type. */
fun openAttachment(context: Context, fileName: String, uri: Uri) {
    context.startActivity(Intent(Intent.ACTION_VIEW).setData(uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        .putExtra(Intent.EXTRA_TITLE, fileName))
}

/** The mail screens carry no watermark view in this build: nothing to draw on. */
fun Activity.setWatermark() {}
