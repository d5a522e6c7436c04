package com.selnotro.atwork.modules.discussion.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.support.AtworkBaseActivity
import com.selnotro.atwork.support.BaseActivity
import com.selnotro.atwork.support.ResultApi

/**
 * A note to a discussion (extra DATA_DISCUSSION_ID): the user writes it (a given note's text comes
 * first) and "完成" hands it back to the screen that asked for it (DATA_NOTE).
 */
class DiscussionNoteActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        val input = EditText(this).apply { setText(intent.getStringExtra(DATA_NOTE)) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(input)
            addView(Button(this@DiscussionNoteActivity).apply {
                setText(R.string.ok)
                setOnClickListener {
                    setResult(Activity.RESULT_OK, Intent().putExtra(DATA_NOTE, input.text.toString())
                        .putExtra(DATA_DISCUSSION_ID, intent.getStringExtra(DATA_DISCUSSION_ID)))
                    finish()
                }
            })
        })
    }

    companion object {
        const val DATA_DISCUSSION_ID = "DATA_DISCUSSION_ID"
        const val DATA_NOTE = "DATA_NOTE"
        const val DATA_MODE = "DATA_MODE"

        /** Opens the note of the discussion through [resultApi], which gets the written note. */
        @JvmStatic
        fun startActivity(
            context: Context, resultApi: ResultApi<BaseActivity>, mode: Int, note: String?,
            discussionId: String, user: User?, messageId: String?
        ) {
            resultApi.launch(Intent(context, DiscussionNoteActivity::class.java)
                .putExtra(DATA_MODE, mode).putExtra(DATA_NOTE, note)
                .putExtra(DATA_DISCUSSION_ID, discussionId))
        }
    }
}
