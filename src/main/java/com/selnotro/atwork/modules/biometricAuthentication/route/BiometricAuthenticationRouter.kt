/*
 * Decides whether opening the next page must first pass a local lock (gesture code or
 * fingerprint), and whether the user must be prompted to set up biometric authentication. route
 * asks mustLockProtectInNextPage, which may look up an app bundle on a background executor before
 * calling back on the main thread. It then either forces a lock through commandRouteLock, or locks
 * only when isLockActivate was set earlier by checkBioAuthLockActivate and the activity stack
 * holds protected content. The deferred navigation waits in routeAction until action runs and
 * clears it, and clear resets lock state and records the lock time. All state lives in fields of
 * this singleton object and is shared by every caller.
 */
package com.selnotro.atwork.modules.biometricAuthentication.route

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.CommonUsingSetting
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.manager.listener.BaseQueryListener
import com.selnotro.atwork.modules.aboutatwork.activity.AppUpgradeActivity
import com.selnotro.atwork.modules.advertisement.activity.AdvertisementActivity
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationFallbackLoginActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationFingerPrintLockActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationSettingsActivity
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationProtectSettingType
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeInputActivity
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeLockActivity
import com.selnotro.atwork.modules.login.listener.ILoginFlowListener
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.manager.ActivityStack
import com.selnotro.atwork.modules.route.model.ActivityInfo
import com.selnotro.atwork.modules.route.model.IntentRouteAction
import com.selnotro.atwork.modules.search.model.SearchMessageItem
import com.selnotro.atwork.modules.voip.activity.agora.AgoraCallActivity
import com.selnotro.atwork.utils.AtworkUtil
import com.w6s.ctxApp

object BiometricAuthenticationRouter: IBiometricAuthenticationRouter {

    // 是否曾经检测过生物认证设置
    var hadCheckBioAuthSettingBefore = false

    /**
     * Set to true only by checkBioAuthLockActivate and back to false only by clear, so once
     * activated the lock stays armed across routes until a lock screen clears it.
     */
    var isLockActivate = false
        private set

    /**
     * Pending navigation held while a lock screen or setup dialog is shown. It is set by route,
     * commandRouteLock and both checkBioAuthSetting variants, and consumed by action, which runs
     * it and then nulls it.
     */
    private var routeAction: RouteAction? = null

    /**
     * Hash codes of contexts that currently show an ask dialog, so the same context never stacks a
     * second one; an entry is removed when that dialog is dismissed.
     */
    private val bioAuthAlertAskingList = hashSetOf<Int>()

    /**
     * -1 means no lock was recorded yet, which isBioAuthLockInIlLegalTime treats as the lock
     * interval having already passed.
     */
    private var lastBioAuthLockTime = -1L

    // 生物认证触发锁的保护页面黑名单, 如果存在, 不进行拦截
    private var bioAuthProtectBlackList = hashSetOf<String>()
    // 当前正在生物认证保护的对象名单

    private var bioAuthContactsProtecting = hashSetOf<String>()

    // 在一段时间内, 免去生物认证保护
    private var tempOverProtectTime = -1L


    /**
     * Lock screens, calls, advertisement and upgrade pages are excluded, so a lock is never
     * stacked on top of one of them when it is the top page.
     */
    init {
        registerBlackList(AgoraCallActivity::class.java.name)
        registerBlackList(BiometricAuthenticationFingerPrintLockActivity::class.java.name)
        registerBlackList(GestureCodeLockActivity::class.java.name)
        registerBlackList(GestureCodeInputActivity::class.java.name)
        registerBlackList(BiometricAuthenticationFallbackLoginActivity::class.java.name)
        registerBlackList(AdvertisementActivity::class.java.name)
        registerBlackList(AppUpgradeActivity::class.java.name)
    }


    fun setBioAuthContactProtecting(identifier: String) {
        bioAuthContactsProtecting.add(identifier)
    }

    fun removeBioAuthContactProtecting(identifier: String) {
        bioAuthContactsProtecting.remove(identifier)
    }


    /**
     * A positive time keeps the pending routeAction so the caller can still resume it with action,
     * while zero or a negative time drops it. For example, clear(0) drops the action and stores 0,
     * so the next interval check gives 0 + duration <= now, which is true for any realistic
     * duration, and the lock can re-arm at once.
     */
    override fun clear(lastBioAuthLockTime: Long) {
        if(0L >= lastBioAuthLockTime) {
            clearRouteAction()
        }

        // Resetting the failure count makes isGestureCodeForbidden false again, so the next lock
        // goes to the gesture screen rather than the fallback login.
        PersonalShareInfo.getInstance().setGestureCodeLockFailContinuousCount(ctxApp, 0)
        clearLockActiveStatus()
        BiometricAuthenticationRouter.lastBioAuthLockTime= lastBioAuthLockTime
    }


    fun shouldAction() = routeAction != null

    private fun clearRouteAction() {
        routeAction = null
    }

    private fun clearLockActiveStatus() {
        isLockActivate = false
    }



    /**
     * Because the action is cleared after it runs, a second call does nothing until a new action
     * is stored.
     */
    fun action(context: Context) {
        routeAction?.action(context)

        clearRouteAction()
    }


    /**
     * Only a BiometricAuthenticationRouteAction has a cancel step; the stored action is left in
     * place, unlike in action.
     */
    fun cancel(context: Context) {
        val routeAction = routeAction
        if(routeAction is BiometricAuthenticationRouteAction) {
            routeAction.cancel(context)
        }
    }


    fun refreshTempOverProtectTime() {
        tempOverProtectTime = System.currentTimeMillis()
    }


    fun isGestureCodeForbidden(): Boolean {
        // Three or more consecutive gesture failures count as forbidden: a count of 2 passes, and
        // 3 sends the lock to the fallback login.
        return 3 <= PersonalShareInfo.getInstance().getGestureCodeLockFailContinuousCount(ctxApp)
    }


    /**
     * True means the lock may activate again. Example: last lock at 1000 ms with a duration of
     * 60000 ms returns true once the clock reaches 61000.
     */
    private fun isBioAuthLockInIlLegalTime(): Boolean {

        if(-1L == lastBioAuthLockTime) {
            return true
        }

        return lastBioAuthLockTime + PersonalShareInfo.getInstance().getBiometricAuthenticationDuration(ctxApp) <= System.currentTimeMillis()
    }


    fun registerBlackList(className: String) {
        bioAuthProtectBlackList.add(className)
    }



    override fun route(context: Context, nextRouteAction: BiometricAuthenticationRouteAction?) {
        // The callback may run immediately or later on the main thread after an async bundle
        // lookup, so nothing after this call may rely on the routing having happened.
        mustLockProtectInNextPage(nextRouteAction) { mustLock ->

            if(mustLock) {

                commandRouteLock(context, nextRouteAction)
                return@mustLockProtectInNextPage
            }

            // This branch needs both an armed lock and protected content in the stack. The action
            // is stored first so that the lock screen can resume it later through action.
            if(isLockActivate && shouldLockInNextPage(nextRouteAction)) {
                LogUtil.e("shouldRoute bio lock~~~~")

                routeAction = nextRouteAction

                doRouteBioAuthLock(context)

                return@mustLockProtectInNextPage
            }

            // No lock applies, so the navigation runs straight away and routeAction is left
            // unchanged.
            nextRouteAction?.action(context)


        }
    }


    /**
     * Marks the contact as under protection and stores the action. If no local protection is open
     * yet, it shows the ask dialog with mode 2, whose dead button cancels the navigation; the
     * dialog does not appear when this context already shows one.
     */
    fun commandRouteLock(context: Context, nextRouteAction: BiometricAuthenticationRouteAction?) {

        routeAction = nextRouteAction
        nextRouteAction?.contact?.id?.let {
            setBioAuthContactProtecting(it)
        }


        if(BiometricAuthentication.isAnyBioProtectOpen()) {
            LogUtil.e("must Route bio lock~~~~")

            doRouteBioAuthLock(context)
        } else {
            getBioAuthAskAlertDialog(context, 2) {
                it.setClickDeadColorListener {
                        nextRouteAction?.cancel(context)

                    }
                    .show()
            }
        }
    }


    /**
     * The gesture lock is chosen whenever the built-in lock code setting is on, and the
     * fingerprint lock screen otherwise.
     */
    private fun doRouteBioAuthLock(context: Context) {
        // 如果使用内置手势锁
        if(PersonalShareInfo.getInstance().getLockCodeSetting(ctxApp)) {
            // 如果达到手势锁锁定条件, 则直接登录
            if(isGestureCodeForbidden()) {
                BiometricAuthenticationFallbackLoginActivity.routeBiometricAuthenticationFallbackLogin(context)

            } else {
                context.startActivity(GestureCodeLockActivity.getLockIntent(context))
            }

        } else {
            BiometricAuthenticationFingerPrintLockActivity.routeBiometricAuthenticationFingerPrintLock(context)

        }
    }




    fun checkBioAuthSetting(context: Activity, intent: Intent? = null) {
        // Wraps the optional intent so that starting it becomes the deferred action; the Boolean
        // result of the private overload is discarded here.
        checkBioAuthSetting(context, if (null == intent) null else IntentRouteAction(intent))
    }

    /**
     * Returns false when a dialog was shown and the action was parked in routeAction. Otherwise it
     * returns true, including for a destroyed or finishing activity, where the action is not run
     * at all.
     */
    private fun checkBioAuthSetting(activity: Activity, routeAction: RouteAction?): Boolean {

        if(activity.isDestroyed) {
            return true
        }

        if(activity.isFinishing) {
            return true
        }
        
        // 登录流程中(非主界面)不做检测
        if(routeAction == null  && activity is ILoginFlowListener
            && activity.isInLoginFlow
            && activity !is MainActivity) {

            // Skipped only when nothing is pending; a non-null action is checked even during the
            // login flow.
            return true
        }

        // 如果几种生物识别的本地锁已被开启, 则进行下一步操作
        if(BiometricAuthentication.isAnyBioProtectOpen()) {
            routeAction?.action(activity)
            return true
        }

        if(CommonUsingSetting.DISABLED == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {
            routeAction?.action(activity)
            return true
        }

        // FORCE shows a dialog that cannot be cancelled and offers only setup or logout, while the
        // pending action stays parked in routeAction.
        if(CommonUsingSetting.FORCE == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {

            this.routeAction = routeAction

            getBioAuthAskAlertDialog(activity) {
                it.setContent(R.string.force_to_set_biometric_authentication)
                    .setDialogCancelable(false)
                    .setBrightBtnText(R.string.go_to_setting)
                    .setDeadBtnText(R.string.logout)
                    .setClickBrightColorListener {
                        BiometricAuthenticationSettingsActivity.startSetupBiometricAuthenticationSettingsActivity(activity, 1)
                    }
                    .setClickDeadColorListener {

                        LoginHelper.logout(activity)

                    }
                    .show()
            }
            return false
        }


        // Only under the ENABLED setting, and only until the user has been noticed once.
        if(shouldNoticeToSetBioAuth()) {

            this.routeAction = routeAction

            getBioAuthAskAlertDialog(activity, 1) {
                it.show()
            }

            // The flag is set even if getBioAuthAskAlertDialog suppressed the dialog (ignore flag
            // with mode 1, or a dialog already open on this context), so the notice may never be
            // seen.
            PersonalShareInfo.getInstance().setNoticedToSetBiometricAuthentication(ctxApp, true)

            return false
        }

        routeAction?.action(activity)

        return true
    }



    /**
     * @return true 表示已继续执行 routeAction, false 表示需先去设置生物认证
     */
    fun checkBioAuthSettingBeforeLogin(activity: Activity, routeAction: RouteAction?, needAlertAsk: Boolean): Boolean {

        // 如果几种生物识别的本地锁已被开启, 则进行下一步操作
        if(BiometricAuthentication.isAnyBioProtectOpen()) {
            // Same decision order as checkBioAuthSetting, but without the destroyed, finishing or
            // login-flow checks, and the FORCE and notice paths open the settings screen and
            // finish the current activity.
            routeAction?.action(activity)

            return true
        }

        if(CommonUsingSetting.DISABLED == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {
            routeAction?.action(activity)
            return true
        }

        if(CommonUsingSetting.FORCE == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {

            PersonalShareInfo.getInstance().setResetMode(activity, 2)

            // Parked so that it can be resumed after setup. With needAlertAsk the activity is
            // finished only when the bright button is clicked; without it, setup starts and the
            // activity finishes at once.
            this.routeAction = routeAction

            if(needAlertAsk) {

                getBioAuthAskAlertDialog(activity) {
                    it.setContent(R.string.force_to_set_biometric_authentication)
                        .setClickBrightColorListener {

                            BiometricAuthenticationSettingsActivity.startSetupBiometricAuthenticationSettingsActivity(activity, 1)

                            // 关闭当前页面
                            activity.finish()
                        }
                        .show()
                }

            } else {
                BiometricAuthenticationSettingsActivity.startSetupBiometricAuthenticationSettingsActivity(activity, 1)

                // 关闭当前页面
                activity.finish()
            }

            return false
        }


        if(shouldNoticeToSetBioAuth()) {

            this.routeAction = routeAction

            if(needAlertAsk) {

                getBioAuthAskAlertDialog(activity, 1) {
                    it.setClickBrightColorListener {
                        BiometricAuthenticationSettingsActivity.startSetupBiometricAuthenticationSettingsActivity(activity, 1)

                        // 关闭当前页面
                        activity.finish()
                    }
                        .show()
                }

            }
            else {
                BiometricAuthenticationSettingsActivity.startSetupBiometricAuthenticationSettingsActivity(activity, 1)
                // 关闭当前页面
                activity.finish()

            }
            // Set whether or not the dialog path actually displayed anything.
            PersonalShareInfo.getInstance().setNoticedToSetBiometricAuthentication(ctxApp, true)
            return false
        }

        routeAction?.action(activity)
        return true
    }




    private fun shouldNoticeToSetBioAuth(): Boolean {

        // True only under ENABLED with the notice not yet recorded; DISABLED and FORCE always give
        // false.
        return if(CommonUsingSetting.ENABLED == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {

            !PersonalShareInfo.getInstance().isNoticedToSetBiometricAuthentication(ctxApp)

        } else {

            false
        }
    }



    fun checkBioAuthLockActivate() {
        // Only arms the lock, never disarms it; clear is the only place that resets
        // isLockActivate.
        if(shouldActivateBioAuthLock()) {

            isLockActivate = true
        }
    }


    /**
     * 是否处于暂时免除生物认证保护的时间内
     */
    private fun isInOverProtectDuration(): Boolean {

        // Example: refreshed at 100000 ms and checked at 125000 ms gives 25000 <= 30000, so
        // protection is waived; at 131000 ms it is not.
        return 30 * 1000L >= (System.currentTimeMillis() - tempOverProtectTime)
    }


    /**
     * Every condition must hold: base permissions, a logged-in user, a protect setting other than
     * NONE, a local protection open, the lock interval elapsed, and no active 30-second waiver.
     */
    private fun shouldActivateBioAuthLock(): Boolean {

        if(!AtworkUtil.hasBasePermissions(ctxApp)) {
            return false
        }

        if(!LoginUserInfo.getInstance().isLogin(ctxApp)) {
            return false
        }

        if(BiometricAuthenticationProtectSettingType.NONE == BiometricAuthentication.getBiometricAuthenticationProtectSetting()) {

            return false
        }

        if(!BiometricAuthentication.isAnyBioProtectOpen()) {
            return false
        }

        if(!isBioAuthLockInIlLegalTime()) {
            return false
        }

        // 在这一范围内, 则不拦截 生物识别锁检测
        if(isInOverProtectDuration()) {

            return false
        }

        return true
    }




    /**
     * A true result forces a lock even if isLockActivate is false. The must flag wins first, then
     * the contact type decides; session and search-item app types need a background bundle lookup,
     * and any other content gives false.
     */
    private fun mustLockProtectInNextPage(nextRouteAction: BiometricAuthenticationRouteAction?, finalCallbackInMainThread: (result: Boolean) -> Unit) {

        if(!AtworkUtil.hasBasePermissions(ctxApp)) {
            finalCallbackInMainThread(false)
            return
        }

        if(true == nextRouteAction?.must) {
            finalCallbackInMainThread(true)

            return
        }

        val content = nextRouteAction?.contact
        if(content is App) {
            finalCallbackInMainThread(content.mainBundle?.isNeedBioAuthProtect == true)

        } else if(content is AppBundles) {
            finalCallbackInMainThread(content.isNeedBioAuthProtect)

        } else if(content is Session && content.isAppType) {

            getAppBundle(content.identifier) {
                finalCallbackInMainThread(it?.isNeedBioAuthProtect == true)
            }

        } else if(content is SearchMessageItem && content.session.isAppType) {

            getAppBundle(content.session.identifier) {
                finalCallbackInMainThread(it?.isNeedBioAuthProtect == true)
            }


        } else {
            finalCallbackInMainThread(false)
        }


    }


    // 获取轻量级的 App, 多数情况下,且相关信息即可
    private fun getLightAppSync(appId: String?): App? {

        // Returns null, without a lookup, when the id is empty.
        if(StringUtils.isEmpty(appId)) {
            return null
        }

        // An app is resolved only when a local session exists for the id and is app-typed, and the
        // session's orgId scopes the query.
        val ownerSession = ChatSessionDataWrap.getInstance().getSession(appId, null)
        val app = if(null != ownerSession && ownerSession.isAppType) {
            AppManager.getInstance().queryAppOrNullSync(ctxApp, appId, ownerSession.orgId)

        } else {
            return null
        }

        return app
    }


    /**
     * doInBackground runs on the high-priority pool, and onPostExecute delivers the bundle, or
     * null, to the listener on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private fun getAppBundle(defaultAppId: String, listener: BaseQueryListener<AppBundles?>) {

        // 后台查询 bundle, 结果回调到主线程
        val task = object : AsyncTask<Void, Void, AppBundles?>() {
            override fun doInBackground(vararg params: Void?): AppBundles? {
                return getAppBundleSync(defaultAppId)
            }

            override fun onPostExecute(result: AppBundles?) {
                listener.onSuccess(result)
            }
        }
        task.executeOnExecutor(HighPriorityCachedTreadPoolExecutor.getInstance())

    }

    /**
     * Null when the id is empty, when there is no app-type session, or when the app or its main
     * bundle is missing.
     */
    fun getAppBundleSync(appId: String): AppBundles? {

        // 轻量级获取 App, 不进行网络请求
        return getLightAppSync(appId)?.mainBundle
    }



    /**
     *  只作为 Activity 是否应该进行本地生物认证保护的启动拦截判断, 不进行网络 intent 判定
     */
    private fun shouldLockInNextPage(nextRouteAction: BiometricAuthenticationRouteAction?): Boolean {

        // Gives false early when protection is off, permissions are missing or nobody is logged
        // in, before the stack is inspected.
        if(BiometricAuthenticationProtectSettingType.NONE == BiometricAuthentication.getBiometricAuthenticationProtectSetting()) {
            return false
        }

        if(!AtworkUtil.hasBasePermissions(ctxApp)) {
            return false
        }

        if(!LoginUserInfo.getInstance().isLogin(ctxApp)) {
            return false
        }

        // The stack is cloned so that appending the next page does not alter the shared
        // ActivityStack; after the append, that next page is the top entry checked against the
        // blacklist.
        val list = ActivityStack.activityInfoStack.clone() as ArrayList<ActivityInfo>

        nextRouteAction?.nextActivityInfo?.let {
            list.add(it)
        }

        // 如果黑名单中存在最上层界面的名字, 则不进行拦截操作
        if(bioAuthProtectBlackList.contains(list.lastOrNull()?.name)) {
            return false
        }


        // 检测栈列表中是否存在需要拦截的赛道, 存在的话, 则走拦截逻辑
        for (activityInfo in list) {
            // 根据 tag(赛道标签) 进行逐一判断
            for(tag in activityInfo.tags) {

                // Unknown tags convert to null and are skipped. One protected tag anywhere in the
                // stack is enough to lock, not just a tag on the top page.
                val biometricAuthenticationProtectType = BiometricAuthenticationProtectItemType.transferToBioAuthProtectType(tag)
                if(null != biometricAuthenticationProtectType && BiometricAuthentication.havingBiometricAuthenticationProtectContent(biometricAuthenticationProtectType)) {
                    return true
                }
            }
        }

        return false
    }



    /**
     * Builds the ask dialog but only hands it to getDialog, which decides whether to call show.
     * Mode 1 is suppressed once the ignore flag is set. A null mode leaves the bright button
     * without a settings launch unless the caller replaces its listener.
     */
    private fun getBioAuthAskAlertDialog(context: Context, targetMode: Int? = null, getDialog: (AtworkAlertDialog) -> Unit) {
        if(PersonalShareInfo.getInstance().getIgnoreLockCode(context)) {
            if(targetMode == 1) {
                return
            }
        }

        if(!bioAuthAlertAskingList.contains(context.hashCode())) {
            bioAuthAlertAskingList.add(context.hashCode())

            val dialog = AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE)
                .setContent(R.string.notice_to_set_biometric_authentication)
                .setBrightBtnText(R.string.go_to_setting)
                .setDismissListener {
                    bioAuthAlertAskingList.remove(context.hashCode())
                    // Any dismissal sets the ignore flag, including dismissals of FORCE and mode-2
                    // dialogs, so later mode-1 prompts never appear.
                    PersonalShareInfo.getInstance().setIgnoreLockCode(context, true)
                }
                .setClickBrightColorListener {
                    if(targetMode != null) {
                        BiometricAuthenticationSettingsActivity.startSetupBiometricAuthenticationSettingsActivity(context, targetMode)
                    }
                }

            getDialog(dialog)
        }
    }


}
