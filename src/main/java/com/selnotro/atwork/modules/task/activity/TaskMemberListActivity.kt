package com.selnotro.atwork.modules.task.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.task.fragment.TaskDetailExecutorListFragment
import com.selnotro.atwork.modules.task.fragment.TaskDetailFollowOrHelperFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * A task's people in one role: the executors (TaskDetailExecutorListFragment) or the followers or
 * helpers (TaskDetailFollowOrHelperFragment); the fragment hears the pickers it opens through this screen.
 */
class TaskMemberListActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment =
        if (intent.getBooleanExtra(DATA_EXECUTORS, false)) TaskDetailExecutorListFragment() else TaskDetailFollowOrHelperFragment()

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.findFragmentById(R.id.fragment_container)?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val DATA_EXECUTORS = "DATA_EXECUTORS"

        /** args: the fragment's arguments; executors: the executor list, else followers or helpers. */
        @JvmStatic
        fun getIntent(context: Context, executors: Boolean, args: Bundle): Intent =
            Intent(context, TaskMemberListActivity::class.java).putExtras(args).putExtra(DATA_EXECUTORS, executors)
    }
}
