/*
 * Serves as the root init task. Its action does no setup of its own; it registers the app's other
 * init tasks with InitManager, including both default tasks. It blocks at attachBaseContext, at
 * Application onCreate and at splash init, and it bypasses the privacy-policy check. Its priority
 * of Integer.MAX_VALUE is the largest value an Int can hold, above the Int.MAX_VALUE - 1 and 0 of
 * the two default tasks.
 */
package com.selnotro.atwork.modules.init.task

import android.content.Context

import com.velbevan.meet.init.MeetInitTask
import com.velbevan.workplus.apm.sentry.init.SentryInitTask
import com.velbevan.workplus.init.IInitTask
import com.velbevan.workplus.init.InitManager
import com.selnotro.atwork.modules.androidPermission.init.W6sAndroidPermissionInitTask
import com.selnotro.atwork.modules.lite.init.LiteInitTask
import com.selnotro.atwork.modules.widget.init.WidgetInitTask

class AlphaInitTask: IInitTask {
    override val name: String get() {
        return "AlphaInitTask"
    }

    /**
     * 应用Application的attachBaseContext执行时机时，是否等待当前异步初始化任务完成
     */
    override val blockApplicationAttachBaseContext: Boolean
        get() = true

    /**
     * 应用Application的onCreate执行时机时，是否等待当前异步初始化任务完成
     */
    override val blockApplicationInit: Boolean
        get() = true

    /**
     * 应用闪屏页初始化时机时，是否等待当前异步初始化任务完成
     */
    override val blockSplashInit: Boolean
        get() = true

    /**
     * 所属初始化白名单
     * @return 若当前任务开始执行前，用户并未同意隐私政策，为true的任务则不执行，反之为false任务正常执行。≠同步or异步执行
     */
    override val needCheckPrivacyPolicy: Boolean
        get() = false

    /**
     * 任务优先级, 值越大优先级越高
     */
    override val priority: Int get() {
        return Integer.MAX_VALUE
    }

    override fun action(context: Context) {
        // Inside run, InitManager is the receiver, so each bare registerInitTask call below goes
        // to InitManager; nothing here calls action on the registered tasks.
        InitManager.run {
            registerInitTask(ComponentInitTask())
            registerInitTask(W6sConfigInitTask())
            registerInitTask(W6sAppstoreProviderInitTask())
            registerInitTask(W6sAndroidPermissionInitTask())
            registerInitTask(LoggerInitTask())
            registerInitTask(TestInitTask())

            // UmengPreInitTask is the only task built with the context passed to action.
            registerInitTask(UmengPreInitTask(context))

            // These two tasks split the default work by needCheckPrivacyPolicy: false for the
            // first, true for the second.
            registerInitTask(DefaultNoNeedCheckPrivacyPolicyTask())
            registerInitTask(DefaultNeedCheckPrivacyPolicyTask())
            registerInitTask(SkinThemeInitTask())
            registerInitTask(ImageLoaderInitTask())
            registerInitTask(ZoomInitTask())
            registerInitTask(WidgetInitTask())
            registerInitTask(LiteInitTask())
            registerInitTask(W6sEmailInitTask())
            registerInitTask(MeetInitTask())
            registerInitTask(SentryInitTask())

        }

    }

}
