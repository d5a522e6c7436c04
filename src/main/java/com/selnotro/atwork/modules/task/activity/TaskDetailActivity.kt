/*
 * Shows one task in rows built in code. onCreate sets up an empty vertical column in a scroll
 * view. onResume takes the task id from the intent and queries it off the main thread. show then
 * rebuilds every row from the reply, so changes made on the member lists appear when the user
 * comes back. A missing id, or a reply that is not a TaskResponse with a task, leaves the column
 * as it was.
 */
package com.selnotro.atwork.modules.task.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.task.TaskNetService
import com.selnotro.atwork.infrastructure.newmessage.post.task.Task
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.bing.component.BingAttachmentView
import com.selnotro.atwork.modules.bing.util.showFileStatusFragmentInAttach
import com.selnotro.atwork.modules.task.util.getExpireTime
import com.selnotro.atwork.modules.task.util.isAssigner
import com.selnotro.atwork.modules.task.util.showPriorityValue
import java.util.Date
import com.selnotro.atwork.support.AtworkBaseActivity
import com.w6s.ioDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A task: its topic, description, deadline, priority and files, and its people by role; each role opens its member list. Read afresh on each return. */
class TaskDetailActivity : AtworkBaseActivity() {

    /**
     * The column that show fills; onCreate sets it up before any onResume.
     */
    private lateinit var rows: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        // Padding is in pixels on every side.
        rows = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 32, 32, 32) }
        setContentView(ScrollView(this).apply { addView(rows) })
    }

    override fun onResume() {
        super.onResume()
        // Without an id there is nothing to query, and the screen stays empty.
        val todoId = intent.getStringExtra(DATA_TASK_TODO_ID) ?: return
        lifecycleScope.launch {
            // The query runs on ioDispatcher; the rest of the coroutine resumes on the main
            // thread, where views may be touched.
            val result = withContext(ioDispatcher) { TaskNetService.queryTask(applicationContext, todoId) }
            (result.resultResponse as? TaskNetService.TaskResponse)?.task?.let { show(it) }
        }
    }

    private fun show(task: Task) {
        // Cleared first, so each resume replaces the rows instead of adding a second copy.
        rows.removeAllViews()
        rows.addView(TextView(this).apply { text = task.topic; textSize = 18f })
        // what the task holds besides: its description, deadline, priority and files
        listOfNotNull(task.description.takeIf { it.isNotBlank() },
            if (task.expire_time > 0) getString(R.string.task_deadline) + ": " + getExpireTime(this, Date(task.expire_time)) else null,
            getString(R.string.task_priority) + ": " + showPriorityValue(this, task.priority)).forEach { line ->
            rows.addView(TextView(this).apply { text = line; setPadding(0, 16, 0, 0) })
        }
        // Each file row, when tapped, opens its status view through this activity's fragment
        // manager.
        task.attachments.forEach { attachment ->
            rows.addView(BingAttachmentView(this, null) { _, _, view ->
                showFileStatusFragmentInAttach(this, supportFragmentManager, "", attachment, view)
            }.apply { setBingAttachmentView(attachment) })
        }
        // Worked out once per show and handed to each member list as IS_ASSIGNER.
        val assigner = isAssigner(LoginUserInfo.getInstance().getLoginUserId(this), task.participants)
        // Each role is (title, participant role, type): type -1 is the executors, 0 the followers
        // and 1 the helpers. For example, a tap on the helper row sends the collaborator
        // participants with DATA_TASK_PARTICIPANTS_TYPE 1.
        listOf(Triple(R.string.task_executor_title, "assignee", -1), Triple(R.string.task_follower_title, "follower", 0),
            Triple(R.string.task_helper, "collaborator", 1)).forEach { (title, role, type) ->
            val people = ArrayList(task.participants.filter { it.role == role })
            rows.addView(TextView(this).apply {
                // With three people in the role, the row reads the title followed by (3).
                text = getString(title) + "(" + people.size + ")"
                textSize = 16f
                setPadding(0, 32, 0, 32)
                setOnClickListener {
                    val args = Bundle().apply {
                        // The keys are spelled out here; they must match what the member-list
                        // fragments read.
                        putString("DATA_TASK_TODO_ID", task.todoId)
                        putBoolean("IS_ASSIGNER", assigner)
                        // Executors go under their own key with no type. Followers and helpers
                        // share one key and are told apart by the type.
                        if (type < 0) putParcelableArrayList("DATA_EXECUTOR_LIST", people)
                        else {
                            putParcelableArrayList("DATA_PANTICIPANT_LIST", people)
                            putInt("DATA_TASK_PARTICIPANTS_TYPE", type)
                        }
                    }
                    // A negative type makes TaskMemberListActivity show the executor fragment.
                    startActivity(TaskMemberListActivity.getIntent(this@TaskDetailActivity, type < 0, args))
                }
            })
        }
    }

    companion object {
        /**
         * Private, so callers pass the id only through getIntent.
         */
        private const val DATA_TASK_TODO_ID = "DATA_TASK_TODO_ID"

        @JvmStatic
        fun getIntent(context: Context, todoId: String): Intent = Intent(context, TaskDetailActivity::class.java).putExtra(DATA_TASK_TODO_ID, todoId)
    }
}
