/*
 * An init task that pre-initializes Umeng analytics with the configured app key and channel id.
 * Its flags make it block application init but not attachBaseContext, and they subject it to the
 * privacy-policy check.
 */
package com.selnotro.atwork.modules.init.task

import android.content.Context

import com.velbevan.workplus.init.IInitTask
import com.velbevan.workplus.umeng.UMengAnalyticManager
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.privacy.isEnterAppAfterSplash

/**
 * 初始化任务: 友盟-统计
 * */
class UmengPreInitTask(private val context: Context) : IInitTask {

    override val name: String = "友盟统计 preinit"

    override val priority: Int = 1

    override val blockApplicationAttachBaseContext: Boolean = false

    override val blockApplicationInit: Boolean = true

    /**
     * Worked out once, from the constructor's context, when the task is created, and not read
     * again later.
     */
    override val blockSplashInit: Boolean = isEnterAppAfterSplash(context)

    override val needCheckPrivacyPolicy: Boolean = true

    override fun action(context: Context) {
        LogUtil.i("[应用启动] Test init")
        // Logs the same key and channel values that the next line passes to preInit.
        LogUtil.d("[umeng] preInit appKey: ${AtworkConfig.UMENG_APPKEY} channelId: ${AtworkConfig.CHANNEL_ID}")
        UMengAnalyticManager.getInstance().preInit(context, AtworkConfig.UMENG_APPKEY, AtworkConfig.CHANNEL_ID)
    }

}
