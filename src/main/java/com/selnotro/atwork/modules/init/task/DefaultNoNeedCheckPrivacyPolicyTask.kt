/*
 * Holds the startup work that may run before the privacy policy is accepted, since
 * needCheckPrivacyPolicy is false. That work covers debug tooling, logging, database native
 * libraries and serializer, and storage paths. It also covers notification channels, SSL pinning
 * and device secret providers, message service registration, and federation and widget entry
 * configs. The task blocks Application onCreate and splash init but not attachBaseContext, and its
 * priority of Int.MAX_VALUE - 1 sits just under AlphaInitTask's. action calls its private steps in
 * a fixed order, and each step hands its work to actionChild under a label, except that
 * actionInitDoraemonKit can return before reaching it.
 */
package com.selnotro.atwork.modules.init.task

import android.app.Application
import android.content.Context
import android.text.TextUtils

import com.didichuxing.doraemonkit.DoraemonKit
import com.didichuxing.doraemonkit.kit.AbstractKit
import com.velbevan.db.service.w6s.W6sDatabaseHelper
import com.velbevan.workplus.init.IInitTask
import com.velbevan.workplus.ui.iconfont.component.IconfontHandler
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.manager.setLocalDeviceSecretProvider
import com.selnotro.atwork.infrastructure.manager.setRemoteDeviceSecretProvider
import com.selnotro.atwork.infrastructure.manager.http.security.setHttpsSslPinningSourceFetchProvider
import com.selnotro.atwork.infrastructure.manager.speedUp.SpeedUpManager
import com.selnotro.atwork.infrastructure.model.speedUp.SpeedUpSdk
import com.selnotro.atwork.infrastructure.newmessage.spi.MessageServiceProviderRegister
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.shared.dev.DevCommonShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk
import com.selnotro.atwork.lifecycle.W6sAppActivityLifecycleCallbacksOwner
import com.selnotro.atwork.manager.BasicNotificationManager
import com.selnotro.atwork.manager.WorkplusUpdateManager
import com.selnotro.atwork.modules.advertisement.manager.BootAdvertisementManager
import com.selnotro.atwork.modules.appstore.service.W6sAppStoreWidgetManager
import com.selnotro.atwork.modules.boss.service.init
import com.selnotro.atwork.modules.chat.W6sMessageServiceProvider
import com.selnotro.atwork.modules.circle.service.ColleagueCircleWidgetManager
import com.selnotro.atwork.modules.complain.manager.ComplainWidgetManager
import com.selnotro.atwork.modules.contact.service.PersonalInfoWidgetManager
import com.selnotro.atwork.modules.contact.service.UserManager
import com.selnotro.atwork.modules.federation.manager.FederationManager
import com.selnotro.atwork.modules.lite.manager.LiteManager
import com.selnotro.atwork.modules.main.manager.MainWidgetManager
import com.selnotro.atwork.modules.main.service.MainTabsService
import com.selnotro.atwork.modules.monitor.tingyun.TingyunManager
import com.selnotro.atwork.modules.test.doraemonkit.SkinThemeDarkDevKit
import com.selnotro.atwork.modules.test.doraemonkit.SkinThemeRandomDevKit
import com.selnotro.atwork.modules.test.doraemonkit.SkinThemeRevertDevKit
import com.selnotro.atwork.modules.watermark.service.WatermarkService
import com.selnotro.atwork.modules.zebra.manager.ZebraManager
import com.selnotro.atwork.services.support.AlarmMangerHelper
import com.selnotro.db.SQLiteDatabase
import com.jakewharton.threetenabp.AndroidThreeTen
import com.squareup.leakcanary.LeakCanary
import com.w6s.isDebug
import com.w6s.handyfloat.HandyFloat

import java.util.ArrayList

class DefaultNoNeedCheckPrivacyPolicyTask : IInitTask {

    override val name: String get() {
        return "DefaultNoNeedCheckPrivacyPolicyTask"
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
        return Int.MAX_VALUE - 1
    }

    override fun action(context: Context) {
        LogUtil.i("[init] run DefaultNoNeedCheckPrivacyPolicyTask\n")

        // actionInitOther runs first, so LogUtil.init, SQLiteDatabase.loadLibs and the storage
        // path setup inside it have run before the DoraemonKit, IM, federation and widget steps;
        // the start log above runs before LogUtil.init.
        actionInitOther(context)
        actionInitDoraemonKit(context)
        actionInitSpeedUp(context)
        actionInitAndroidThreeTen(context) //版本兼容
        actionInitIconfont(context)
        actionInitIM(context)
        actionInitFederation(context)
        actionInitWidgetEntryConfig(context)

        LogUtil.i("[init] done run DefaultNoNeedCheckPrivacyPolicyTask\n")
    }


    private fun actionInitDoraemonKit(context: Context) {
        val application = context as? Application
        // Unlike the other steps, the Application check happens before actionChild, so with a
        // non-Application context no labelled step is started at all.
        if (application == null) {
            return
        }
        actionChild(context, "doraemonKit") {
            // The three skin theme kits are installed only when the DoraemonKit dev switch is on;
            // otherwise the step does nothing.
            if (DevCommonShareInfo.isOpenDoraemonKit(context)) {
                val list: MutableList<AbstractKit> = ArrayList()
                list.add(SkinThemeDarkDevKit())
                list.add(SkinThemeRandomDevKit())
                list.add(SkinThemeRevertDevKit())
                DoraemonKit.install(application, list, "主题")
            }
        }
    }

    /**
     * Reached only from actionInitOther, so it runs inside the "other" step rather than under its
     * own label; it needs both an Application context and the LeakCanary dev switch.
     */
    private fun handleLeakCanaryInstall(context: Context) {
        val application = context as? Application
        application?.let {
            if (DevCommonShareInfo.isOpenLeakCanary(context)) {
                LeakCanary.install(application)
            }
        }
    }

    private fun actionInitIM(context: Context) {
        actionChild(context, "IM") {
            // A new W6sMessageServiceProvider is created and registered on each call of action.
            MessageServiceProviderRegister.register(W6sMessageServiceProvider())
        }
    }

    private fun actionInitFederation(context: Context) {
        actionChild(context, "federation") {
            FederationManager.init(context)
        }
    }

    private fun actionInitWidgetEntryConfig(context: Context) {
        actionChild(context, "widgetEntry") {
            // All five widget entry configs are set in one step, so they share one label.
            MainWidgetManager.initWidgetEntryConfig()
            ComplainWidgetManager.initWidgetEntryConfig()
            PersonalInfoWidgetManager.initWidgetEntryConfig()
            W6sAppStoreWidgetManager.initWidgetEntryConfig()
            ColleagueCircleWidgetManager.initWidgetEntryConfig()
        }
    }

    private fun actionInitIconfont(context: Context) {
        actionChild(context, "iconfont") {
            IconfontHandler.init(context)
        }
    }

    private fun actionInitAndroidThreeTen(context: Context) {
        actionChild(context, "androidThreeTen") {
            AndroidThreeTen.init(context)
        }
    }


    private fun actionInitSpeedUp(context: Context) {
        actionChild(context, "speedUp") {
            if (DevCommonShareInfo.isOpenWangsuSce(context)) {
                // Inside run, SpeedUpManager is the receiver: setSdk picks SpeedUpSdk.WANGSU
                // before init(context), and neither runs unless the isOpenWangsuSce dev switch is
                // on.
                SpeedUpManager.run {
                    setSdk(SpeedUpSdk.WANGSU)
                    init(context)
                }
            }
        }
    }


    private fun actionInitOther(context: Context) {
        // Everything below shares the single "other" label, and its calls run strictly in this
        // order within one step.
        actionChild(context, "other") {

            //内存泄露监听
            handleLeakCanaryInstall(context)

            //开启日志
            LogUtil.init(isDebug())

            //加载数据库 native 库
            SQLiteDatabase.loadLibs(context)
            //反序列化
            W6sDatabaseHelper.setProtobufMessageSerializer(ProtobufMessageSerializer())

            //配置CrashLog
            configCrashLog()

            //density
            DensityUtil.DP_1O_TO_PX = DensityUtil.dip2px(10.0f)
            // Pixel sizes for 10 dp and 8 dp are computed once here and kept in DensityUtil's
            // static fields for later reads.
            DensityUtil.DP_8_TO_PX = DensityUtil.dip2px(8.0f)

            //消息服务service定时守护
            AlarmMangerHelper.initServiceGuardAlarm(context)

            //获取存储路径
            AtWorkDirUtils.getInstance().initialAtworkDirPath(context)

            //初始化 ChromeStetho
            initChromeStetho(context)

            //每次初始化时清除当前组织的广告查看记录
            val orgCode = PersonalShareInfo.getInstance().getCurrentOrg(context)
            // TextUtils.isEmpty is true for both null and an empty string, so with no current org
            // nothing is cleared.
            if (!TextUtils.isEmpty(orgCode)) {
                BootAdvertisementManager.getInstance().clearLastViewAdTime(context, orgCode)
            }

            //Android O 创建 notification Channels
            BasicNotificationManager.createNotificationChannels(context)

            //听云
            handleInitTingyun(context)

            //斑马打印
            ZebraManager.init(context)

            //悬浮窗
            (context as? Application)?.let {
                // HandyFloat takes an Application; with any other Context this call is skipped.
                HandyFloat.init(it)
            }

            //检查版本更新状态
            WorkplusUpdateManager.initTipFloatStatus()

            //加密文件配置
            EncryptCacheDisk.getInstance().isRevertNamePure = AtworkConfig.ENCRYPT_CONFIG.isRevertNamePure

            //UserManager 初始化
            UserManager.initUserManager()

            //初始化 ssl pinning
            setHttpsSslPinningSourceFetchProvider(HttpsSslPinningSourceFetchProvider())

            //初始化 device secret
            setRemoteDeviceSecretProvider(RemoteDeviceSecretProvider)
            // Both device secret providers are passed by name without a constructor call, unlike
            // the SSL pinning provider just above, which is created with ().
            setLocalDeviceSecretProvider(LocalDeviceSecretProvider)

            //初始化水印
            WatermarkService.initWatermarkConfig()

            // This bare init() is the top-level function imported from
            // com.selnotro.atwork.modules.boss.service, not a member of this class.
            init()

            //初始化 Lite
            LiteManager.init(context)

            MainTabsService.init()

            //监听应用前后台变换
            W6sAppActivityLifecycleCallbacksOwner.initW6sAppActivityLifecycleCallbacksOwner(context)
        }
    }

    private fun configCrashLog() {
    }

    /**
     * Starts monitoring only when the BeeWorks config has a beeWorksTinYun entry, its enalbed flag
     * is true and its appKey is non-empty; any missing piece returns quietly without logging.
     */
    private fun handleInitTingyun(context: Context) {

        // 如果 tinyun 为 null 或者 没有打开 听云开关
        if (null == BeeWorks.getInstance().config.beeWorksTinYun || !BeeWorks.getInstance().config.beeWorksTinYun.enalbed) {
            return
        }

        if (StringUtils.isEmpty(BeeWorks.getInstance().config.beeWorksTinYun.appKey)) {
            return
        }
        // The earlier returns cover the disabled case, so the flag logged here is true, giving
        // "tingyun enable -> true".
        LogUtil.e("tingyun enable -> " + BeeWorks.getInstance().config.beeWorksTinYun.enalbed)

        //听云 配置
        TingyunManager.setLicenseKey(BeeWorks.getInstance().config.beeWorksTinYun.appKey)
            .withLocationServiceEnabled(true)
            .start(context)

    }

    /**
     * Initializes Stetho with its default configuration when test mode is on.
     */
    fun initChromeStetho(context: Context) {
        // Does nothing outside test mode; it is called from actionInitOther.
        if (AtworkConfig.TEST_MODE_CONFIG.isTestMode) {
            try {
                // Stetho is looked up by name at runtime, so when the class is not on the
                // classpath the resulting exception is caught and printed and startup continues.
                val stethoClazz = Class.forName("com.facebook.stetho.Stetho")
                val method = stethoClazz.getDeclaredMethod("initializeWithDefaults", Context::class.java)
                // The null receiver means the method is called as a static method, with the
                // context as its only argument.
                method.invoke(null, context)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
