package com.velbevan.workplus.module.chat.vm

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.app.AppSyncNetService
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RichTextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.velbevan.workplus.ui.component.AtworkToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A service account's main page: installing (subscribing to) and removing the account, its history messages. */
class ServiceMainVM : ViewModel() {

    /** Whether the account is installed, once the server took an install (true) or a removal (false). */
    val installAppBtn = MutableLiveData<Boolean?>()

    fun installApp(context: Context, app: AppBundles) {
        val appContext = context.applicationContext
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { AppSyncNetService.getInstance().installAppSync(appContext, app.appId, app.mOrgId) }
            if (result.isRequestSuccess) installAppBtn.value = true else AtworkToast.showResToast(R.string.request_failed)
        }
    }

    fun unInstallApp(activity: Activity, app: AppBundles) {
        val appContext = activity.applicationContext
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { AppSyncNetService.getInstance().removeAppSync(appContext, app.appId, app.mOrgId) }
            if (result.isRequestSuccess) installAppBtn.value = false else AtworkToast.showResToast(R.string.request_failed)
        }
    }

    /** The account's news (its rich-text messages), texts and files kept on this device, newest first. */
    fun historyMessages(app: AppBundles): List<ChatPostMessage> = ChatSessionDataWrap.getInstance().getMessages(app.appId)
        .filter { it is RichTextChatMessage || it is TextChatMessage || it is FileTransferChatMessage }.sortedByDescending { it.deliveryTime }
}
