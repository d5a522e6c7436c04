/*
 * Sets up the email API singleton for the app. Context.initV1 installs the config, the database
 * and migration providers and the notification icon, then calls api.init. After that it installs
 * the account, notification-channel, attachment, web view and ICS action providers and registers
 * listeners. isEmailMessageListLivingV1 is the state these parts share: the message-list lifecycle
 * observer writes it, and the new-message listener reads it to decide whether to call
 * handleNewEmailMessage. Send results are shown as toasts, always on the main thread.
 */
package com.selnotro.atwork.modules.email.v1

import android.app.Activity
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import androidx.activity.result.ActivityResultCaller
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.velbevan.ktx.coroutine.coroutineScope
import com.velbevan.w6s.email.api.ExposeAttachmentViewProvider
import com.velbevan.w6s.email.api.IW6sEmailApi
import com.velbevan.w6s.email.api.model.ExposeAccount
import com.velbevan.w6s.email.api.model.ExposeEmailMessage
import com.velbevan.w6s.email.api.model.ExposeK9EmailConfig
import com.velbevan.w6s.email.api.notification.ExposeNotificationChannelProvider
import com.velbevan.w6s.email.api.notification.ExposeNotificationResourceProvider
import com.velbevan.w6s.email.api.observer.ExposeEmailEventListener
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptHelper
import com.selnotro.atwork.modules.file.activity.FileSelectActivity
import com.selnotro.atwork.modules.file.activity.startFileSelectActivityAndGetFileUri
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.db.SQLiteDatabaseStatic
import com.selnotro.db.SQLiteDatabaseStrategy
import com.w6s.isOnMainThread
import com.w6s.uiHandler
import kotlinx.coroutines.launch

/**
 * True from the message list's ON_START until its ON_STOP. Only this file can change it.
 */
var isEmailMessageListLivingV1 = false
    private set

public fun Context.initV1() {
    // With no API instance the function returns at once and nothing is configured or registered.
    val api = IW6sEmailApi.instance ?: return

    // The positional flags and values are passed as they stand; their meaning is defined by
    // ExposeK9EmailConfig.
    api.setEmailConfig(
        ExposeK9EmailConfig(
            true,
            false,
            false,
            true,
            false,
            false,
            false,
            false,
            true,
            1,
            false,
            true,
            false,
            false,
            null,
            null,
            false
        )
    )

    api.setSQLiteDatabaseStaticProvider(object : SQLiteDatabaseStatic() {

        override fun openOrCreateDatabase(
            context: Context,
            name: String,
            mode: Int,
            factory: SQLiteDatabase.CursorFactory?,
            params: Map<String, Any?>?
        ): SQLiteDatabaseStrategy {
            // Only the "preferences_storage" database gets a copied params map with "target_pwd"
            // forced to null, so the caller's map is left untouched. For example, null params
            // become {"target_pwd": null}. Every other name passes params through unchanged.
            if ("preferences_storage" == name) {
                val updatedParams = params.orEmpty().toMutableMap()
                updatedParams["target_pwd"] = null

                return super.openOrCreateDatabase(context, name, mode, factory, updatedParams)
            }

            return super.openOrCreateDatabase(context, name, mode, factory, params)
        }

        // Supplies the key from EncryptHelper as this provider's password.
        override fun pwd(): String {
            return EncryptHelper.getWorkplusEncryptedKey()
        }
    })

    api.setMigrationTo12UriDecoderProvider(EmailMigrationTo12UriDecoder())
    api.setMigrationTo20AccountProvider(EmailMigrationTo20Account())
    api.setMigrationTo50FlagsProvider(EwsEmailMigrationTo50FlagsProcessor())

    api.setNotificationResourceProvider(this, object : ExposeNotificationResourceProvider {

        override val iconNewMail: Int = R.mipmap.icon_notice_small
    })

    // Everything above is set before init; the account provider and the rest are set after it.
    api.init(this)

    api.setAccountProvider(EmailAccountProvider(this));

    // The push and miscellaneous channel ids are both "workplus_other", and selfCreateChannel
    // returns true.
    api.setNotificationChannelProvider(
        object : ExposeNotificationChannelProvider {
            override fun getMessagesChannelId(): String {
                return "im_push"
            }

            override fun getPushChannelId(): String {
                return "workplus_other"
            }

            override fun getMiscellaneousChannelId(): String {
                return "workplus_other"
            }


            override fun selfCreateChannel(): Boolean {
                return true
            }

            override fun suppressedGroupId(): Boolean {
                return true
            }
        }
    )

    api.setAttachmentViewProvider(object : ExposeAttachmentViewProvider {

        override val attachmentCanSaveManually: Boolean = false

        override fun selectFiles(
            context: Context,
            resultBlock: (List<Pair<Uri, Boolean>>) -> Unit
        ): Boolean {
            // Without upload permission it returns true and never calls resultBlock.
            if (!FilePermissionManager.hasFileUploadPermission(true)) {
                return true
            }

            // If the context cannot register for activity results, no picker opens, resultBlock is
            // never called, and true is still returned.
            if (context is ActivityResultCaller) {
                val intent = FileSelectActivity.getIntent(
                    context,
                    FileSelectActivity.SelectMode.GET,
                    true,
                    true
                )

                intent.putExtra("need_check_local_exist", true)

                // Each picked Uri is paired with true before being handed back.
                context.startFileSelectActivityAndGetFileUri(intent) { uriList ->
                    resultBlock(uriList.map { it to true })
                }
            }

            return true
        }

        // Delegates to openAttachment and always reports the open as handled.
        override fun open(context: Context, fileName: String, uri: Uri): Boolean {
            openAttachment(context, fileName, uri)
            return true
        }

    })

    api.setWebViewProvider(EmailWebViewProvider(this))

    api.registerEmailEventListener(this, object : ExposeEmailEventListener {
        override fun sendMessageFailed(account: ExposeAccount, failure: Exception?) {
            // The toast is shown directly on the main thread; from any other thread it is posted
            // to uiHandler with zero delay.
            if (isOnMainThread) {
                AtworkToast.showResToast(R.string.send_email_failed)
            } else {
                uiHandler.postDelayed({
                    AtworkToast.showResToast(R.string.send_email_failed)
                }, 0)
            }
        }

        override fun sendMessageSuccess(account: ExposeAccount) {
            if (isOnMainThread) {
                AtworkToast.showResToast(R.string.send_email_success)
            } else {
                uiHandler.postDelayed({
                    AtworkToast.showResToast(R.string.send_email_success)
                }, 0)
            }
        }

        override fun synchronizeMailboxNewMessage(message: ExposeEmailMessage) {
            LogUtil.v("[w6s][email] synchronizeMailboxNewMessage message: $message");
            // While the message list is between ON_START and ON_STOP, the new message is only
            // logged here. Otherwise it is passed to handleNewEmailMessage.
            if (!isEmailMessageListLivingV1) {
                this@initV1.handleNewEmailMessage(message)
            }
        }

    })


    api.w6sEmailRegisterMessageListActivityLifecycleEventObserver(this)

    // Reapplies the watermark each time any activity the API reports reaches ON_RESUME. Sources
    // that are not an Activity are skipped.
    api.registerActivityLifecycleEventObserver { source, event ->
        if (Lifecycle.Event.ON_RESUME == event) {
            (source as? Activity)?.setWatermark();
        }
    }

    api.setIcsActionProvider(EmailIcsActionProvider())

}

/**
 * Observes the message-list activity. ON_START and ON_STOP set and clear
 * isEmailMessageListLivingV1, ON_PAUSE starts onActivityPausedEmail, and ON_RESUME only logs.
 * Every other event is ignored.
 */
private fun IW6sEmailApi.w6sEmailRegisterMessageListActivityLifecycleEventObserver(context: Context) {
    val api = this

    api.registerMessageListActivityLifecycleEventObserver(LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_START -> {
                LogUtil.v("[w6s][email] registerMessageListActivityLifecycleEventObserver trigger#onActivityStarted");
                isEmailMessageListLivingV1 = true
            }

            Lifecycle.Event.ON_STOP -> {
                LogUtil.v("[w6s][email] registerMessageListActivityLifecycleEventObserver trigger#onActivityStopped");
                isEmailMessageListLivingV1 = false
            }

            Lifecycle.Event.ON_RESUME -> {
                LogUtil.v("[w6s][email] registerMessageListActivityLifecycleEventObserver trigger#onActivityResumed");
            }

            Lifecycle.Event.ON_PAUSE -> {
                LogUtil.v("[w6s][email] registerMessageListActivityLifecycleEventObserver trigger#onActivityPaused");
                // The call is launched on the context's coroutine scope, so the pause callback
                // returns without waiting for it to finish.
                context.coroutineScope.launch {
                    api.onActivityPausedEmail(context)
                }
            }
            else -> {}
        }
    })
}
