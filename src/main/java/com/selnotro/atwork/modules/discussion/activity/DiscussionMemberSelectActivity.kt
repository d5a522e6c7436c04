/*
 * Reads the control action from the Intent and shows the ids already in SelectedContactList as one
 * comma-separated text field. On OK it rewrites that shared list from the edited text, so the
 * caller must read SelectedContactList after RESULT_OK rather than expect an Intent result.
 */
package com.selnotro.atwork.modules.discussion.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction
import com.selnotro.atwork.support.AtworkBaseActivity

/**
 * Picks people of a discussion by their user ids, starting from those in SelectedContactList, and
 * hands them back there with RESULT_OK (the user left out when the action filters them).
 */
class DiscussionMemberSelectActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_user_select)
        // The as? cast with ?: means a missing or wrongly typed extra falls back to a fresh
        // action, whose filterMe is false, so nothing is filtered.
        val action = intent.getSerializableExtra(DATA_ACTION) as? DiscussionMemberSelectControlAction ?: DiscussionMemberSelectControlAction()
        // toList copies the shared list, so the lookup built below is not changed when
        // setContactList replaces it.
        val chosen = SelectedContactList.getContactList().toList()
        val ids = findViewById<EditText>(R.id.etUserSelectIds)
        ids.setText(chosen.joinToString(",") { it.id })
        findViewById<Button>(R.id.btnUserSelectOk).setOnClickListener {
            val me = LoginUserInfo.getInstance().getLoginUserId(this)
            // Example: with the text "a, b ,,a", me = b and filterMe true, splitting gives "a", "
            // b ", "" and "a". Trimming and dropping empties leaves a, b, a; removing the user
            // leaves a, a; distinct gives [a], keeping the first-seen order.
            val picked = ids.text.split(',').map { it.trim() }.filter { it.isNotEmpty() && !(action.filterMe && it == me) }.distinct()
            val known = chosen.associateBy { it.id }
            // Ids that were chosen before keep their original User objects; a new id becomes a
            // bare User whose name is the id itself.
            SelectedContactList.setContactList(picked.map { id -> known[id] ?: User().apply { mUserId = id; mUsername = id } })
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        private const val DATA_ACTION = "DATA_DISCUSSION_MEMBER_SELECT_ACTION"

        /**
         * The context!! assertion throws a NullPointerException when the caller passes null.
         */
        @JvmStatic
        fun getIntent(context: Context?, action: DiscussionMemberSelectControlAction): Intent =
            Intent(context!!, DiscussionMemberSelectActivity::class.java).putExtra(DATA_ACTION, action)
    }
}
