/*
 * Decides whether to use the X5 web engine, starts it once per process, and tries to repair it
 * when loading fails. init runs the gate checks, reads the remote check strategy, optionally
 * resets after an unfinished earlier load, applies settings, and registers log, download and init
 * callbacks before starting the engine. The view-init and download callbacks pass failures to
 * checkX5CoreOrReset, which resets and re-downloads the core at most once per two minutes. Static
 * fields hold the shared state, and a preference key records load progress across launches as 0, 1
 * or 2.
 */
package com.velbevan.webview;

import android.content.Context;

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.manager.ScopeSyntax;
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.utils.TbsLogClient;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.HashMap;

public class X5EngineUtil {

    /**
     * Set only after initX5Environment has been called, so an early return for missing permission
     * lets a later init call retry.
     */
    private static boolean sInit = false;

    private static long sLastFinishDownloadX5Time = -1;

    /**
     * Starts at -1, so the first forced reset always clears the 120-second window in
     * checkX5CoreOrReset.
     */
    private static long sLastForcedStartDownloadX5Time = -1;

    /**
     * Stays true until the first view-init result or failed download callback, and until then
     * checkX5CoreOrReset returns false at once.
     */
    private static boolean sLoadFirstTime = true;

    /**
     * True means reset plus download on failure; false makes needResetX5Init use the stored load
     * status instead.
     */
    private static boolean sModeCheckAndForcedToReset = true;

    private static long sLastLogCoreX5InitStatusTime = -1;

    /**
     * Returns true only when the system WebView's Chromium major version is not newer than X5's
     * and the configuration prefers X5.
     */
    public static boolean enableX5Core() {
        if (SdkEngine.getSystemWebViewChromiumMajorVersion() > SdkEngine.getX5WebViewChromiumMajorVersion()) {
            return false;
        }

        if (!AtworkConfig.WEBVIEW_CONFIG.isPriorSdkCoreX5()) {
            return false;
        }

        return true;
    }

    /**
     * Logs the core state and runs the repair check, which does nothing until a callback has
     * cleared sLoadFirstTime.
     */
    public static void checkInit(final Context context) {
        Logger.i("x5", "[x5] checkInit");
        if (!enableX5Core()) {
            Logger.i("x5", "[x5] isPriorSdkCoreX5: false, 初始化x5 取消");
            return;
        }

        boolean canLoadX5 = QbSdk.canLoadX5(context);
        int tbsVersion = QbSdk.getTbsVersion(context);
        Logger.i("x5", "[x5] canLoadX5 = " + canLoadX5 +
                " tbsSdkVersion = " + QbSdk.getTbsSdkVersion() +
                " tbsVersion = " + tbsVersion);
        checkX5CoreOrReset(context);
    }

    public static void init(final Context context, boolean checkPermission) {
        Logger.i("x5", "[x5] init");
        if (!enableX5Core()) {
            Logger.i("x5", "[x5] isPriorSdkCoreX5: false, 初始化x5 取消");
            return;
        }

        if (sInit) {
            return;
        }

        if (checkPermission) {
            if (!AndPermission.hasPermissions(context, Permission.Group.STORAGE)) {
                Logger.i("x5", "[x5] 权限不满足, 缺乏存储权限");
                return;
            } else {
                Logger.i("x5", "[x5] 权限满足");
            }
        }

        // Must run before needResetX5Init, which reads the mode this call may change.
        refreshModeX5CoreCheck();

        if (needResetX5Init(context)) {
            resetX5(context);
        }

        configX5();

        // Each SDK log level keeps its default handling and is also sent to LogUtil with a prefix.
        TbsLogClient tbsLogClient = new TbsLogClient(context) {
            @Override
            public void v(String tag, String msg) {
                super.v(tag, msg);
                LogUtil.v(tag, "[x5][logClient] " + msg);
            }

            @Override
            public void d(String tag, String msg) {
                super.d(tag, msg);
                LogUtil.d(tag, "[x5][logClient] " + msg);
            }

            @Override
            public void i(String tag, String msg) {
                super.i(tag, msg);
                LogUtil.i(tag, "[x5][logClient] " + msg);
            }

            @Override
            public void w(String tag, String msg) {
                super.w(tag, msg);
                LogUtil.w(tag, "[x5][logClient] " + msg);
            }

            @Override
            public void e(String tag, String msg) {
                super.e(tag, msg);
                LogUtil.e(tag, "[x5][logClient] " + msg);
            }
        };
        QbSdk.setTbsLogClient(tbsLogClient);

        TbsListener listener = new TbsListener() {
            @Override
            public void onDownloadFinish(int progress) {
                Logger.i("x5", "[x5] qbsdk onDownloadFinish onDownloadFinish result = " + progress);

                // Only 100 records a finish time, the two listed codes are ignored, and any other
                // value counts as a failed load and runs the repair check.
                if (100 == progress) {
                    // 正常完成
                    sLastFinishDownloadX5Time = System.currentTimeMillis();
                } else if (-122 == progress || 127 == progress) {
                    // 非重试性 error
                } else {
                    // Cleared so that checkX5CoreOrReset does not take its first-load shortcut.
                    sLoadFirstTime = false;
                    logCoreX5InitStatus(false);
                    checkX5CoreOrReset(context);
                }
            }

            @Override
            public void onInstallFinish(int i) {
                Logger.i("x5", "[x5] qbsdk onInstallFinish onInstallFinish i = " + i);
            }

            @Override
            public void onDownloadProgress(int i) {
                Logger.i("x5", "[x5] qbsdk downloading onDownloadProgress i = " + i +
                        "  isDownloadingX5 = " + isDownloadingX5(context));
            }
        };
        QbSdk.setTbsListener(listener);

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Logger.i("x5", "[x5] initX5Environment =>   onCoreInitFinished");
            }

            /**
             * @param result x5内核是否初始化成功
             */
            @Override
            public void onViewInitFinished(boolean result) {
                Logger.i("x5", "[x5] initX5Environment =>   onViewInitFinished   result : " + result);
                sLoadFirstTime = false;
                logCoreX5InitStatus(result);

                if (result) {
                    Logger.i("x5", "[x5] initX5Environment =>   内核加载成功");
                    // Status 2 marks a confirmed load, so needResetX5Init returns false on the
                    // next launch.
                    setLoadX5Successfully(context, 2);
                } else {
                    checkX5CoreOrReset(context);
                }
            }
        };
        QbSdk.initX5Environment(context, cb);

        // Status 1 is written before any callback runs; if onViewInitFinished never writes 2, the
        // next init in simple mode sees 1 and resets first.
        sInit = true;
        setLoadX5Successfully(context, 1);

        Logger.i("x5", "[x5] modeCheckAndForcedToReset =>   " + sModeCheckAndForcedToReset);
    }

    private static void configX5() {
        // Allows the core download over mobile data; checkX5CoreOrReset calls configX5 again after
        // each reset.
        QbSdk.setDownloadWithoutWifi(true);

        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
    }

    private static void resetX5(Context context) {
        QbSdk.reset(context, true);
    }

    private static void startDownloadX5(Context context) {
        TbsDownloader.startDownload(context, true);
    }

    private static boolean isDownloadingX5(Context context) {
        // Ignores the context and returns the downloader's global state.
        return TbsDownloader.isDownloading();
    }

    /**
     * Returns true only when it reaches the last step and needDownload reports false; each earlier
     * exit returns false without resetting or downloading.
     */
    private static boolean checkX5CoreOrReset(final Context context) {

        // 首次尝试加载, 暂时忽略此异常
        if (sLoadFirstTime) {
            return false;
        }

        boolean canLoadX5 = QbSdk.canLoadX5(context);
        Logger.i("x5", "[x5] checkX5Core => canLoadX5  : " + canLoadX5);
        if (canLoadX5) {
            return false;
        }

        boolean isDownloadingX5 = isDownloadingX5(context);
        Logger.i("x5", "[x5] checkX5Core => isDownloadingX5  : " + isDownloadingX5);
        if (isDownloadingX5) {
            return false;
        }

        // Example: a forced reset at time T blocks the next one until T plus 120000 ms; the
        // timestamp is written only in the forced branch.
        if (120 * 1000L >
                System.currentTimeMillis() - sLastForcedStartDownloadX5Time) {
            Logger.i("x5", "[x5] 拒绝重置, 控制频率(" +
                    120L + "s), 太高频率触发强制下载");
            return false;
        }

        if (sModeCheckAndForcedToReset) {
            Logger.i("x5", "[x5] checkX5Core => trigger reset + startDownload ");
            // 一旦 x5 初始化发生异常, 则强制尝试修复
            resetX5(context);
            configX5();

            // The download itself starts later, from the needDownload callback.
            boolean triggerNeedDownload = triggerNeedDownload(context);
            sLastForcedStartDownloadX5Time = System.currentTimeMillis();
            return triggerNeedDownload ? false : true;
        } else {
            // Simple mode checks for a download without resetting and without updating the
            // timestamp.
            return triggerNeedDownload(context) ? false : true;
        }
    }

    private static boolean triggerNeedDownload(final Context context) {
        // The synchronous result is logged and returned, and separately the callback starts a
        // download whenever its own result is true.
        boolean needDownload = TbsDownloader.needDownload(context, false, false,
                true, new TbsDownloader.TbsDownloaderCallback() {
                    @Override
                    public void onNeedDownloadFinish(boolean result, int msg) {
                        Logger.i("x5", "[x5] checkX5Core => needDownload " +
                                "onNeedDownloadFinish callback result: " + result + " value: " + msg);
                        if (result) {
                            startDownloadX5(context);
                        }
                    }
                });

        Logger.i("x5", "[x5] checkX5Core => needDownload : " + needDownload);
        return needDownload;
    }

    /**
     * 检测x5初始化是否需要重置
     * @param context
     * @return true 表示需要 reset 重新加载x5内核
     */
    public static boolean needResetX5Init(Context context) {
        // Forced mode never resets at init, since checkX5CoreOrReset handles failures later.
        if (sModeCheckAndForcedToReset) {
            return false;
        }

        int status = getLoadX5Status(context);
        // 之前从未进行加载操作
        if (status == 0) {
            return false;
        }

        // Example: status 1 means init started but never reported success, so this returns true;
        // status 2 returns false.
        return 2 != status;
    }

    private static int getLoadX5Status(Context context) {
        // Defaults to 0 when the key has never been written.
        return PreferencesUtils.getInt(context, CommonShareInfo.SP_COMMON, "loadX5Status", 0);
    }

    public static void setLoadX5Successfully(Context context, int status) {
        PreferencesUtils.putInt(context, CommonShareInfo.SP_COMMON, "loadX5Status", status);
    }

    public static void refreshModeX5CoreCheck() {
        String x5CoreCheckStrategy = DomainSettingsManager.getInstance().getX5CoreCheckStrategy();
        String strategyScope = DomainSettingsManager.getInstance().getX5CoreCheckStrategyScopeCompatible();

        Logger.i("x5", "[x5] x5CoreCheckStrategy: " + x5CoreCheckStrategy + " strategyScope: " + strategyScope);
        // The strategy name is matched ignoring case; only a known strategy whose scope matches
        // changes the mode, and anything else keeps the current value, which starts as true.
        if ("X5_CORE_CHECK_STRATEGY_FORCED_RESET".equalsIgnoreCase(x5CoreCheckStrategy)) {
            if (ScopeSyntax.inScope(strategyScope)) {
                setModeCheckAndForcedToReset(true);
            }

        } else if ("X5_CORE_CHECK_STRATEGY_SIMPLE".equalsIgnoreCase(x5CoreCheckStrategy)) {
            if (ScopeSyntax.inScope(strategyScope)) {
                setModeCheckAndForcedToReset(false);
            }
        }
    }

    public static void setModeCheckAndForcedToReset(boolean modeCheckAndForcedToReset) {
        sModeCheckAndForcedToReset = modeCheckAndForcedToReset;
    }

    private static void logCoreX5InitStatus(boolean status) {
        long currentTimeMillis = System.currentTimeMillis();
        // 一天内只记录一次
        if (24 * 60 * 60 * 1000L > currentTimeMillis - sLastLogCoreX5InitStatusTime) {
            return;
        }

        sLastLogCoreX5InitStatusTime = currentTimeMillis;
    }

}
