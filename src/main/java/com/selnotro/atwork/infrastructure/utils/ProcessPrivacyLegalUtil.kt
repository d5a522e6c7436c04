/*
 * Tells whether the current process is the app's main one by comparing its process name with the
 * package name. The name comes first from Application.getProcessName, and otherwise from
 * ActivityManager's running processes matched by this pid.
 */
package com.selnotro.atwork.infrastructure.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process

object ProcessPrivacyLegalUtil {

    /** Whether code runs in the app's main process (named as the package), not a ":service" one. */
    object MainProcessChecker {

        @JvmStatic
        fun isMainProcess(context: Context): Boolean {
            // An unknown name counts as the main process, so main-process work still runs.
            val processName = currentProcessName(context) ?: return true
            return processName == context.packageName
        }

        private fun currentProcessName(context: Context): String? {
            Application.getProcessName()?.let { return it }
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
            val pid = Process.myPid()
            return manager.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
        }
    }
}
