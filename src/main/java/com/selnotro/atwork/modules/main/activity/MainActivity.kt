package com.selnotro.atwork.modules.main.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.view.View
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.support.AtworkBaseActivity
import com.w6s.base.BasicApplication

/**
 * The main screen of a logged-in user (its tabs come with the main screen's part). It is also
 * where "exit all" ends: the exit intent clears the screens above it, then it finishes, and with
 * killApp the process ends too.
 */
class MainActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        if (handleExitAll(intent)) return
        setContentView(R.layout.activity_main)
        findViewById<TextView>(R.id.title_bar_common_title).text = getString(R.string.app_name)
        // the root screen: nothing to go back to
        findViewById<View>(R.id.title_bar_common_back).visibility = View.GONE
        BasicApplication.sMainActivity = this
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleExitAll(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (BasicApplication.sMainActivity === this) {
            BasicApplication.sMainActivity = null
        }
    }

    private fun handleExitAll(intent: Intent?): Boolean {
        if (intent?.getBooleanExtra(EXTRA_EXIT_ALL, false) != true) return false
        finish()
        if (intent.getBooleanExtra(EXTRA_KILL_APP, false)) {
            Process.killProcess(Process.myPid())
        }
        return true
    }

    companion object {
        @JvmField
        val TAG: String = MainActivity::class.java.simpleName

        const val EXTRA_EXIT_ALL = "EXTRA_EXIT_ALL"
        const val EXTRA_KILL_APP = "EXTRA_KILL_APP"

        /** newTask: the caller is no activity (e.g. the application context). */
        @JvmStatic
        fun getMainActivityIntent(context: Context, newTask: Boolean): Intent {
            val intent = Intent(context, MainActivity::class.java)
            if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }

        /** Clears every screen above the main screen, then closes it (and with killApp the process). */
        @JvmStatic
        fun getExitAllIntent(context: Context, killApp: Boolean): Intent {
            return Intent(context, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_EXIT_ALL, true)
                .putExtra(EXTRA_KILL_APP, killApp)
        }
    }
}
