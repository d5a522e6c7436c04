package com.selnotro.atwork.modules.group.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.orgization.Scope
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.workplus.ui.component.AtworkToast

/**
 * Picks people of an organisation by their user ids (at most the action's max; the user left out
 * when asked) and hands them back through SelectedContactList with RESULT_OK.
 */
class UserSelectActivity : AtworkBaseActivity() {

    enum class SelectMode {
        SELECT
    }

    enum class SelectAction {
        DISCUSSION,
        ZOOM_MEETING,
        CALENDAR
    }

    /** The part that asked for the pick. */
    enum class SelectSource {
        TASK
    }

    companion object {
        private const val DATA_USER_SELECT_PARAMS = "DATA_USER_SELECT_PARAMS"

        @JvmStatic
        fun getIntent(context: Context?, action: UserSelectControlAction): Intent =
            Intent(context!!, UserSelectActivity::class.java).putExtra(DATA_USER_SELECT_PARAMS, action)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_user_select)
        val action = intent.getSerializableExtra(DATA_USER_SELECT_PARAMS) as? UserSelectControlAction ?: UserSelectControlAction()
        val ids = findViewById<EditText>(R.id.etUserSelectIds)
        ids.setText(action.selectedContacts.filterIsInstance<User>().joinToString(",") { it.mUserId })
        findViewById<Button>(R.id.btnUserSelectOk).setOnClickListener {
            val me = LoginUserInfo.getInstance().getLoginUserId(this)
            val picked = ids.text.split(',').map { it.trim() }.filter { it.isNotEmpty() }.distinct()
                .filter { !(action.suggestiveHideMe && it == me) }
            if (picked.size > action.max) {
                AtworkToast.showToast(getString(R.string.user_select_too_many, action.max))
                return@setOnClickListener
            }
            SelectedContactList.setScopeList(picked.map { Scope(it, it) })
            val known = action.selectedContacts.filterIsInstance<User>().associateBy { it.mUserId }
            SelectedContactList.setContactList(picked.map { id -> known[id] ?: User().apply { mUserId = id; mUsername = id } })
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
