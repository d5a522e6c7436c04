/*
 * Decides when the app's launcher icon should switch, and performs the switch. A candidate comes
 * from getNextChangeAppUpdateIcon, which is called from an activity-resumed callback, from
 * checkRemoteLauncherAppIconUpdate or from a confirmation dialog. The newest active remote setting
 * wins. Otherwise the default "icon_logo" is used when the recorded icon is missing or no longer
 * valid. The displayed icon is read from whichever launcher component alias is enabled, and the
 * chosen icon is persisted in LauncherIconLocalData; a stored record only counts while the two
 * agree. Switching writes the record, stops the IM socket service, and then calls
 * refreshLauncherIcon.
 */
package com.selnotro.atwork.modules.androidLauncherIcon.service

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.launcherIcon.LauncherAppUpdateIcon
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.infrastructure.utils.ServiceCompat
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.lifecycle.W6sAppActivityLifecycleCallbacksOwner
import com.selnotro.atwork.modules.androidLauncherIcon.iconChangedComponentName
import com.selnotro.atwork.modules.androidLauncherIcon.refreshLauncherIcon
import com.selnotro.atwork.modules.androidLauncherIcon.resourceIcon
import com.selnotro.atwork.modules.androidLauncherIcon.resourceIconOrNull
import com.selnotro.atwork.modules.androidLauncherIcon.toMipmapRes
import com.selnotro.atwork.modules.androidLauncherIcon.local.LauncherIconLocalData
import com.selnotro.atwork.services.ImSocketService
import com.selnotro.atwork.utils.isEnabledComponent
import com.w6s.ctxApp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 管理桌面图标动态更换
 */
object AndroidLaunchIconUpdateW6sService {

    /**
     * The context parameter is not used. Of the registered callbacks, only onActivityResumed does
     * any work; the others are empty.
     */
    fun init(context: Context) {
        W6sAppActivityLifecycleCallbacksOwner.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {
                // Lifecycle callbacks run on the main thread, so the icon check and any switch
                // happen there. This differs from checkRemoteLauncherAppIconUpdate, which runs
                // them on Dispatchers.IO.
                checkPlanLauncherAppIconUpdateExecute(activity)
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {}
        }, true)
    }

    internal fun checkPlanLauncherAppIconUpdateExecute(activity: Activity) {
        // A null result means nothing needs changing, so nothing is logged, stored or switched.
        val nextChangeAppUpdateIcon = getNextChangeAppUpdateIcon() ?: return

        Logger.i("[LauncherIcon]", "[LauncherIcon] getNextChangeAppUpdateIcon then startUpdateIcon")
        startUpdateIcon(activity, nextChangeAppUpdateIcon)
    }

    fun getCurrentAndroidLauncherIconResCheckAndroidComponent(): Int {
        val iconResName = getCurrentLauncherIconNameCheckAndroidComponent();
        return iconResName.toMipmapRes(ctxApp)
    }

    fun getCurrentLauncherIconNameCheckAndroidComponent(): String {
        val defaultLauncherIconsDefinition = DEFAULT_LAUNCHER_ICONS_DEFINITION_LOCAL + DEFAULT_LAUNCHER_ICONS_DEFINITION_REMOTE

        // The local definitions are checked before the remote ones, and the first enabled alias
        // wins. "icon_logo" is returned when no listed alias is enabled.
        return defaultLauncherIconsDefinition.firstOrNull { it.iconChangedComponentName().isEnabledComponent() } ?: "icon_logo"
    }

    fun getCurrentLauncherAppIconCheckAndroidComponent(): LauncherAppUpdateIcon? {
        val iconNameAndroidComponent = getCurrentLauncherIconNameCheckAndroidComponent()
        return LauncherIconLocalData.getLauncherAppIconCurrent(ctxApp)
            ?.let {
                // The stored record is dropped when it disagrees with the enabled alias. For
                // example, a stored "x" while no listed alias is enabled (so the name is
                // "icon_logo") yields null.
                val isCurrentValid = it.iconCode == iconNameAndroidComponent
                if (isCurrentValid) {
                    it
                }else {
                    null
                }
            }
    }

    fun currentLauncherIconInW6sServiceScope(): Boolean {
        val defaultLauncherIconsDefinition = DEFAULT_LAUNCHER_ICONS_DEFINITION_LOCAL + DEFAULT_LAUNCHER_ICONS_DEFINITION_REMOTE
        // The "icon_logo" fallback counts as in scope only if it appears in one of the definition
        // lists.
        return defaultLauncherIconsDefinition.contains(getCurrentLauncherIconNameCheckAndroidComponent())
    }



    /**
     * 检查远端 app 图标状态
     */
    fun checkRemoteLauncherAppIconUpdate(activity: Activity) {
        // Both the local-data reads and the switch itself run on this IO coroutine, which is tied
        // to the activity's scope.
        activity.getCoroutineScope().launch(Dispatchers.IO) {
            val nextChangeAppUpdateIcon = getNextChangeAppUpdateIcon() ?: return@launch

            Logger.i("[LauncherIcon]", "[LauncherIcon] getNextChangeAppUpdateIcon then startUpdateIcon")
            startUpdateIcon(activity, nextChangeAppUpdateIcon)

        }
    }

    fun showIconChangeDialog(context: Context, showCancel: Boolean, launcherAppUpdateIcon: LauncherAppUpdateIcon, blockChangeLauncherIcon: () -> Unit) {
        AtworkAlertDialog(context)
            .hideTitle()
            .setAlertIcon(launcherAppUpdateIcon.resourceIcon(context))
            .setBottomTip(R.string.app_icon_change_tip)
            .setContent(launcherAppUpdateIcon.getShowStartHint(ctxApp))
            .setBrightBtnText(R.string.ok)
            .setClickBrightColorListener {
                // The switch runs before the caller's callback and before the dialog is dismissed.
                startUpdateIcon(context, launcherAppUpdateIcon)
                blockChangeLauncherIcon.invoke()
                it.dismiss()
            }
            .setDialogCancelable(showCancel)
            .setDeadBtnText(R.string.cancel)
            .apply {
                // When cancelling is not allowed, the dialog cannot be dismissed and only the
                // confirm button is shown.
                if (!showCancel) {
                    this.hideDeadBtn()
                }
            }
            .show()
    }

    /**
     * The record is written before the alias is switched. Once refreshLauncherIcon enables the
     * matching alias, getCurrentLauncherAppIconCheckAndroidComponent will accept the record.
     */
    fun startUpdateIcon(context: Context, launcherAppUpdateIcon: LauncherAppUpdateIcon) {
        //更改记录
        LauncherIconLocalData.setLauncherAppIconCurrent(context, launcherAppUpdateIcon)

        //下线
        val tempIntent = Intent(context, ImSocketService::class.java)
        tempIntent.action = "stop_im"

        ServiceCompat.startServiceCompat(context, tempIntent)

        ImSocketService.closeConnection()

        //切换icon
        refreshLauncherIcon(launcherAppUpdateIcon.iconCode)
    }

    /**
     * A remote plan takes priority. The default icon is returned only when the current record is
     * invalid; otherwise the result is null.
     */
    private fun getNextChangeAppUpdateIcon(): LauncherAppUpdateIcon? {
        val remotePlanValidAppUpdateIcon = getRemotePlanValidAppUpdateIcon()
        if (remotePlanValidAppUpdateIcon != null) return remotePlanValidAppUpdateIcon
        return if (isUsingAppUpdateIconInvalid()) {
            //置换默认icon
            buildDefaultAppUpdateIconEnd()
        } else null
    }

    /**
     * 客户端主动触发
     * 先检查是否有远端配置,有就不必本地直接创建了
     */
    fun getAppUpdateIconManually(iconCode: String): LauncherAppUpdateIcon {
        val remote = getRemoteAppUpdateIcon(iconCode)
        // The remote setting is tried first, then a locally built model, and the result is marked
        // manual. The !! cannot throw, because buildLocalAppUpdateIcon never returns null.
        return (remote ?: buildLocalAppUpdateIcon(iconCode))?.run {
            manual = true
            this
        }!!
    }

    fun buildDefaultAppUpdateIconEnd(): LauncherAppUpdateIcon {
        val buildLocalAppUpdateIcon = buildLocalAppUpdateIcon("icon_logo")

        val currentAppUpdateIcon = getCurrentLauncherAppIconCheckAndroidComponent()
        // The end hint comes from the icon being replaced. If no valid record exists, it falls
        // back to the generic "icon changed" text with the app name.
        buildLocalAppUpdateIcon.endHint = currentAppUpdateIcon?.getShowEndHint(ctxApp) ?: ctxApp.getString(R.string.app_icon_changed, AppUtil.getAppName(ctxApp))

        return buildLocalAppUpdateIcon
    }

    fun getRemoteAppUpdateIcon(iconCode: String): LauncherAppUpdateIcon? {
        return getLegalAppIconRemoteSettingsLocalData()?.firstOrNull { it.iconCode == iconCode }
    }

    /**
     * 获取一个客户端友好的App icon配置模型
     */
    private fun buildLocalAppUpdateIcon(iconCode: String): LauncherAppUpdateIcon {
        // The start time is set to now and the end time far in the future, so the time-window
        // checks never expire this model.
        return LauncherAppUpdateIcon(
            startTime = TimeUtil.getCurrentTimeInMillis(),
            endHint = ctxApp.getString(R.string.app_icon_changed, AppUtil.getAppName(ctxApp)),
            iconCode = iconCode,
            endTime = 9999999999999L
        )
    }

    fun getRemoteShowMatchAppUpdateIcon(): LauncherAppUpdateIcon? {
        // The list is sorted newest-start first, so this is the active remote setting that started
        // most recently.
        return getLegalAppIconRemoteSettingsLocalData()?.firstOrNull()
    }

    fun getLegalAppIconRemoteSettingsLocalData(): List<LauncherAppUpdateIcon>? {
        return LauncherIconLocalData.getAppIconRemoteSettings(ctxApp)
            ?.filter {
                val currentTimeInMillis = TimeUtil.getCurrentTimeInMillis()
                // Both bounds are inclusive. For example, with start 100, end 200 and now 200, the
                // setting is kept.
                it.startTime <= currentTimeInMillis && currentTimeInMillis <= it.endTime
            }
            ?.filter { it.resourceIconOrNull(ctxApp) != null }
            ?.sortedByDescending { it.startTime }
    }

    /**
     * 只支持多时段其中一个生效
     */
    private fun getRemotePlanValidAppUpdateIcon(): LauncherAppUpdateIcon? {
        // With no record, -1 lets any remote setting pass, and an equal start time also passes.
        // For example, a recorded start of 500 and a remote start of 400 yields null, so an older
        // plan never overrides a newer record.
        return getRemoteShowMatchAppUpdateIcon()
            ?.takeIf {
                //远端图标不早于当前记录的图标
                (LauncherIconLocalData.getLauncherAppIconCurrent(ctxApp)?.startTime ?: -1L) <= it.startTime
            }
            ?.takeIf {
                //当前图标并非远端匹配图标
                getCurrentLauncherIconNameCheckAndroidComponent() != it.iconCode
            }
    }

    /**
     * 检查当前替换的 iconcode 是否在远端还存在并合法性
     */
    private fun isUsingAppUpdateIconInvalid(): Boolean {
        // Null covers both a missing record and a record that disagrees with the enabled alias.
        // Either case is treated as invalid, which leads to the default icon.
        val current = getCurrentLauncherAppIconCheckAndroidComponent()

        return if (current == null) {
            true
        } else {
            // A local icon chosen manually is kept regardless of the remote settings.
            if (isLocalAppIconCode(current.iconCode) && current.manual) false else {

                // If no remote settings are stored, or none are currently legal, the current icon
                // is kept.
                val icons = getLegalAppIconRemoteSettingsLocalData() ?: return false
                if (icons.isEmpty()) return false

                // If the icon is still listed remotely, it is invalid only once now passes the
                // record's own endTime, not the remote one. For example, with endTime 1000 and now
                // 1001, the result is true. An icon that is not listed is always invalid.
                icons.find { it.iconCode == current.iconCode }?.run { TimeUtil.getCurrentTimeInMillis() > current.endTime } ?: true
            }
        }
    }

    private fun isLocalAppIconCode(iconCode: String): Boolean {
        return DEFAULT_LAUNCHER_ICONS_DEFINITION_LOCAL.contains(iconCode)
    }

    fun getAppLocalLauncherIcons(): List<Int> {
        // "icon_logo" always comes first. The mipmap ids of the local definitions follow, with
        // entries that resolve to 0 dropped.
        val mutableListOf: MutableList<Int> = mutableListOf(R.mipmap.icon_logo)
        mutableListOf.addAll(
            DEFAULT_LAUNCHER_ICONS_DEFINITION_LOCAL
                .map {
                    it.toMipmapRes(ctxApp)
                }
            .filter { it != 0 }
        )

        return mutableListOf
    }

}
