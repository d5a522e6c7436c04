/*
 * Collects the startup work that needs the user to accept the privacy policy.
 * needCheckPrivacyPolicy is true, which by its own doc comment means the task is not run if the
 * policy has not been agreed to. action calls its private steps in a fixed order between two log
 * lines, and each step hands a label and a lambda with the real setup to actionChild. It blocks
 * none of the three startup stages, and its priority of 0 is the lowest of the three tasks in
 * these files.
 */
package com.selnotro.atwork.modules.init.task

import android.app.Application
import android.content.Context

import com.velbevan.webview.WebkitSdkUtil
import com.velbevan.workplus.amap.AmapLocationManager
import com.velbevan.workplus.amap.AmapManager
import com.velbevan.workplus.init.IInitTask
import com.velbevan.workplus.notification.UpsManager
import com.velbevan.workplus.umeng.UMengAnalyticManager
import com.velbevan.workplus.v2t.api.V2tRecognize
import com.selnotro.atwork.infrastructure.manager.FileAlbumService
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.manager.LiveManager
import com.selnotro.atwork.modules.androidLauncherIcon.service.AndroidLaunchIconUpdateW6sService
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.contact.service.UserRemarkService
import com.selnotro.atwork.modules.step.StepCounterManager
import com.selnotro.translate.Translator
import com.w6s.face_bio_lib.FaceBioStrategyImpl

class DefaultNeedCheckPrivacyPolicyTask : IInitTask {

    override val name: String get() {
        return "DefaultNeedCheckPrivacyPolicyTask"
    }

    /**
     * 应用Application的attachBaseContext执行时机时，是否等待当前异步初始化任务完成
     */
    override val blockApplicationAttachBaseContext: Boolean
        get() = false

    /**
     * 应用Application的onCreate执行时机时，是否等待当前异步初始化任务完成
     */
    override val blockApplicationInit: Boolean
        get() = false

    /**
     * 应用闪屏页初始化时机时，是否等待当前异步初始化任务完成
     */
    override val blockSplashInit: Boolean
        get() = false

    /**
     * 所属初始化白名单
     * @return 若当前任务开始执行前，用户并未同意隐私政策，为true的任务则不执行，反之为false任务正常执行。≠同步or异步执行
     */
    override val needCheckPrivacyPolicy: Boolean
        get() = true

    /**
     * 任务优先级, 值越大优先级越高
     */
    override val priority: Int get() {
        return 0
    }

    override fun action(context: Context) {
        // The start and done log lines bracket every step, so a start with no matching done in the
        // log means action did not return normally.
        LogUtil.i("[init] run DefaultNeedCheckPrivacyPolicyTask\n")

        actionInitX5(context)
        actionInitLocation(context)
        actionInitUmeng(context)
        actionInitPush(context)
        actionInitModifyDeviceSettings(context)
        actionInitVoiceTranslate(context)
        actionInitTextTranslate(context)
        actionInitFaceBio(context)
        actionInitLive(context)
        actionInitOther(context)
        actionInitFileAlbumService(context)
        actionInitStepCounterManager(context)

        LogUtil.i("[init] done run DefaultNeedCheckPrivacyPolicyTask\n")

    }


    private fun actionInitX5(context: Context) {
        // actionChild gets the context, a label naming the step and a lambda holding the work;
        // every step in this class goes through it in the same way.
        actionChild(context, "x5") {
            WebkitSdkUtil.init(context)

        }
    }


    private fun actionInitLocation(context: Context) {
        actionChild(context, "高德定位") {
            AmapManager.getInstance().init(context)
            AmapLocationManager.getInstance().init(context)
        }
    }


    private fun actionInitUmeng(context: Context) {
        actionChild(context, "友盟统计") {
            // The app key and channel come from AtworkConfig constants, not from the runtime
            // context.
            UMengAnalyticManager.getInstance().init(context, AtworkConfig.UMENG_APPKEY, AtworkConfig.CHANNEL_ID)
        }
    }

    private fun actionInitPush(context: Context) {
        actionChild(context, "推送服务") {
            UpsManager.UpsInstance.getInstance().startUpsPush(context)

        }
    }

    private fun actionInitModifyDeviceSettings(context: Context) {
        actionChild(context, "modifyDeviceSettings 请求") {
            ApplicationHelper.modifyDeviceSettings()

        }
    }

    private fun actionInitVoiceTranslate(context: Context) {
        actionChild(context, "语音翻译服务") {
            // When openVoiceTranslate() is false the step still runs but initializes nothing.
            if (AtworkConfig.openVoiceTranslate()) {
                V2tRecognize.initRecognizer(context)
            }

        }
    }

    private fun actionInitTextTranslate(context: Context) {
        actionChild(context, "文本翻译服务") {
            if (AtworkConfig.openTextTranslate()) {
                // setSdk is called before the translator is read on the next line, and both the
                // SDK type and the key come from the same TEXT_TRANSLATE_SDK entry.
                Translator.getInstance().setSdk(AtworkConfig.TEXT_TRANSLATE_SDK.sdkType)
                Translator.getInstance().translator.init(context, AtworkConfig.TEXT_TRANSLATE_SDK.key)
            }
        }
    }


    private fun actionInitFaceBio(context: Context) {
        actionChild(context, "人脸服务") {
            FaceBioStrategyImpl.getInstance().init(context)

        }
    }

    private fun actionInitLive(context: Context) {
        actionChild(context, "直播服务") {
            LiveManager.getInstances().initLive(context)
        }
    }

    private fun actionInitFileAlbumService(context: Context) {
        actionChild(context, "相册服务") {
            // FileAlbumService.init takes no context; here the context is used only for the
            // actionChild call.
            FileAlbumService.getInstance().init()
        }
    }

    private fun actionInitStepCounterManager(context: Context) {
        actionChild(context, "记步服务") {
            (context as? Application)?.let {
                StepCounterManager.init(it)
            }
        }
    }

    private fun actionInitOther(context: Context) {
        actionChild(context, "其他服务") {
            //获取个人的备注信息
            UserRemarkService.init()

            AndroidLaunchIconUpdateW6sService.init(context)

        }
    }
}
