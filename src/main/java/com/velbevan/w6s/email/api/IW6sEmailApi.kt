package com.velbevan.w6s.email.api

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LifecycleEventObserver
import com.melletix.k9.K9EmailApi
import com.selnotro.db.SQLiteDatabaseStatic
import com.velbevan.w6s.email.api.model.ExposeAccount
import com.velbevan.w6s.email.api.model.ExposeK9EmailConfig
import com.velbevan.w6s.email.api.notification.ExposeNotificationChannelProvider
import com.velbevan.w6s.email.api.notification.ExposeNotificationResourceProvider
import com.velbevan.w6s.email.api.observer.ExposeEmailEventListener

/** The mail SDK as the app configures it: its settings, the app's providers and listeners, and its start. */
interface IW6sEmailApi {

    companion object {
        /** The SDK (K-9 based) of this build. */
        val instance: IW6sEmailApi? by lazy { K9EmailApi() }
    }

    fun setEmailConfig(config: ExposeK9EmailConfig)
    fun setSQLiteDatabaseStaticProvider(provider: SQLiteDatabaseStatic)
    fun setMigrationTo12UriDecoderProvider(provider: ExposeMigrationProvider)
    fun setMigrationTo20AccountProvider(provider: ExposeMigrationProvider)
    fun setMigrationTo50FlagsProvider(provider: ExposeMigrationProvider)
    fun setNotificationResourceProvider(context: Context, provider: ExposeNotificationResourceProvider)
    fun init(context: Context)
    fun setAccountProvider(provider: ExposeAccountProvider)
    fun setNotificationChannelProvider(provider: ExposeNotificationChannelProvider)
    fun setAttachmentViewProvider(provider: ExposeAttachmentViewProvider)
    fun setWebViewProvider(provider: ExposeWebViewProvider)
    fun registerEmailEventListener(context: Context, listener: ExposeEmailEventListener)
    fun registerMessageListActivityLifecycleEventObserver(observer: LifecycleEventObserver)
    fun registerActivityLifecycleEventObserver(observer: LifecycleEventObserver)
    fun setIcsActionProvider(provider: ExposeIcsActionProvider)
    suspend fun onActivityPausedEmail(context: Context)
}

/** The accounts the user reads mail with. */
interface ExposeAccountProvider {
    fun accounts(): List<ExposeAccount>
}

/** Picks files to attach and opens a received attachment. */
interface ExposeAttachmentViewProvider {
    val attachmentCanSaveManually: Boolean
    fun selectFiles(context: Context, resultBlock: (List<Pair<Uri, Boolean>>) -> Unit): Boolean
    fun open(context: Context, fileName: String, uri: Uri): Boolean
}

/** Moves an older mail store's data to a newer schema (an install that had none has nothing to move). */
interface ExposeMigrationProvider

/** Shows a mail's HTML body. */
interface ExposeWebViewProvider

/** Answers a calendar invitation (ics) in a mail. */
interface ExposeIcsActionProvider
