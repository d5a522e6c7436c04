/*
 * Hosts TaskCreateFragment as the screen's only fragment and passes each activity result on to it.
 */
package com.selnotro.atwork.modules.task.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.task.fragment.TaskCreateFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** Tasks: a new task (TaskCreateFragment), which hears the pickers it opens through this screen. */
class TaskMainActivity : SingleFragmentActivity() {

    /**
     * A new fragment with no arguments.
     */
    override fun createFragment(): Fragment = TaskCreateFragment()

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every result to the fragment in fragment_container, so results of pickers started
        // through this activity reach it; when no fragment is there, nothing happens.
        supportFragmentManager.findFragmentById(R.id.fragment_container)?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, TaskMainActivity::class.java))
        }
    }
}
