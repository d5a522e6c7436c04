/*
 * Handles the app's process start-up and full exit. Start-up work runs only in the main process,
 * in two stages: attachBaseContext records a start time and runs the pre-init steps, then onCreate
 * starts InitManager and logs how long start-up took. Exiting, either through exitApp or the
 * static exitAll, first empties the cached activity stack when configured to. It then closes the
 * login screen directly, or sends an exit intent to MainActivity.
 */
package com.selnotro.atwork

import android.content.Context
import android.content.res.Configuration
import com.velbevan.workplus.android.application.W6sApplicationSubstitute
import com.velbevan.workplus.init.InitManager
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.init.task.AlphaInitTask
import com.selnotro.atwork.modules.login.activity.BasicLoginActivity
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.support.ActivityStackMgr
import com.w6s.getCtxApp
import java.io.File

class W6sApplication : W6sApplicationSubstitute() {

    companion object {
        private val TAG = W6sApplication::class.java.name

        /**
         * Callable without an application instance; exitApp simply delegates here with itself as
         * context.
         */
        fun exitAll(context: Context, killApp: Boolean){
            if (AtworkConfig.APP_CONFIG.isCacheActivityStack) { //清空已存的所有 activity
                ActivityStackMgr.getInstance().removeAllActivity()
                ActivityStackMgr.getInstance().activityStack.clear()
            }

            // The login screen is finished in place; any other context hands the exit, including
            // killApp, to MainActivity through its exit intent.
            if (context is BasicLoginActivity) {
                context.finish()

            } else {
                val intent = MainActivity.getExitAllIntent(context, killApp)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Stays -1 in non-main processes, which return from onCreate before the elapsed time is
     * logged.
     */
    var appStartTime = -1L

    override fun attachBaseContext(base: Context) {
        LogUtil.i("[init] Application attachBaseContext")

        val isMainProcess = isMainProcess(base)

        if (isMainProcess) {
            appStartTime = System.currentTimeMillis()
            LogUtil.i("[init] Main Application attachBaseContext")
        }

        // The base context must be attached before the pre-init steps below run against this
        // application.
        super.attachBaseContext(base)

        // Secondary processes stop here and get none of the pre-init work.
        if (!isMainProcess) {
            return
        }

        // The alpha task runs synchronously and before InitManager.preInit, so pre-init can rely
        // on its effects.
        val preInitTask = AlphaInitTask()
        preInitTask.action(this)
        InitManager.preInit(this)
    }

    override fun onCreate() {
        super.onCreate()
        val isMainProcess = isMainProcess()
        LogUtil.i("[init] Application onCreate isMainProcessEnsured(W6sKt.getCtxApp()) : $isMainProcess")
        if (!isMainProcess) {
            return
        }

        // Measures the gap between the two lifecycle callbacks; for example, 1000 set in
        // attachBaseContext and 1250 now logs 250.
        LogUtil.i("[init] Application 从 attachBaseContext 到 onCreate 开始 -> 耗时: ${System.currentTimeMillis() - appStartTime}")

        InitManager.start(this)

        Logger.i(
            "[init]",
            "[init] 统计总时长 Application onCreate  耗时 : ${System.currentTimeMillis() - appStartTime}"
        )
    }

    override fun onTerminate() {
        super.onTerminate()
    }

    override fun exitApp(killApp: Boolean) {
        exitAll(this, killApp)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Device settings are re-applied on configuration changes only in the main process.
        if (isMainProcess(getCtxApp())){
            ApplicationHelper.modifyDeviceSettings()
        }
    }

    private fun checkDb() {
        val dir = AtWorkDirUtils.getInstance().crashLogDir
        val path = dir + File.separator + "DB_CRASH_FLAT.txt"
        val check = File(path)
        if (check.exists()) { //检查数据库修复失败情况
            AtworkToast.showResToast(R.string.check_db_crash_by_exception)

            check.delete()
            PersonalShareInfo.getInstance().setResetMode(this, 0)
            clearDatabases()
        }
    }

    /**
     * Builds the database directory from the package name, e.g. package a.b gives
     * /data/data/a.b/databases, and passes it to FileUtil.deleteFile with true.
     */
    fun clearDatabases() {
        FileUtil.deleteFile(File(String.format("/data/data/%s/databases", getApplicationContext().packageName)), true)
    }

}
