package com.selnotro.atwork.modules.main.data

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.w6s.ctxApp
import java.util.concurrent.ConcurrentHashMap

/**
 * The notices (unread counts) of the main tabs, by tabId. The parts that own the data (chat, mail,
 * apps, workbench) set them; each change is broadcast so that the tab bar shows it.
 */
object CustomNoticeManager {

    const val ACTION_REFRESH_MAIN_TAB_NOTICE = "ACTION_REFRESH_MAIN_TAB_NOTICE"

    private val notices = ConcurrentHashMap<String, Int>()

    fun getTabNotice(tabId: String): Int = notices[tabId.lowercase()] ?: 0

    fun setTabNotice(tabId: String, count: Int) {
        notices[tabId.lowercase()] = count.coerceAtLeast(0)
        notifyTabNotice()
    }

    /** A chat message came: the message tab's notice is shown again. */
    fun resetNotice4ChatList(context: Context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_REFRESH_MAIN_TAB_NOTICE))
    }

    /** The mail changed: the mail tab's notice is shown again. */
    fun resetNotice4Email() {
        notifyTabNotice()
    }

    internal fun notifyTabNotice() {
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent(ACTION_REFRESH_MAIN_TAB_NOTICE))
    }
}

/** The app tab's notice (apps with news). */
object TabAppNotice {
    fun requestAppLightNotice() = CustomNoticeManager.notifyTabNotice()
}

/** The "me" tab's notice (its shortcuts' news). */
object TabAboutMeNotice {
    fun requestAboutMeShortCutNotice() = CustomNoticeManager.notifyTabNotice()
}

/** The workbench tab's notice. */
object TabWorkbenchNotice {
    fun checkUpdateAppsAndLoadWorkbenchNotice() = CustomNoticeManager.notifyTabNotice()
}
