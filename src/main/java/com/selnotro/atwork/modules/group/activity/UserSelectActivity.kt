package com.selnotro.atwork.modules.group.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.federation.FederationUser
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.orgization.Scope
import com.selnotro.atwork.infrastructure.model.orgization.data.EmployeeResult
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.support.AtworkBaseActivity
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.velbevan.workplus.module.contact.fragment.EmployeeTreeFragmentV2
import com.velbevan.workplus.ui.component.AtworkToast

/**
 * Picks people of an organisation by their user ids (at most the action's max; the user left out
 * when asked) and hands them back through SelectedContactList with RESULT_OK.
 */
class UserSelectActivity : AtworkBaseActivity() {

    enum class SelectMode {
        SELECT,
        /** Browsing: nothing is picked. */
        NO_SELECT
    }

    enum class SelectAction {
        DISCUSSION,
        /** People and departments (a channel's scope). */
        SCOPE,
        ZOOM_MEETING,
        CALENDAR
    }

    /** Whose people are offered: FEDERATION, a federation's users (the ids typed are their ids there). */
    enum class DisplayMode {
        FEDERATION
    }

    /** The part that asked for the pick. */
    enum class SelectSource {
        TASK, BING
    }

    companion object {
        private const val DATA_USER_SELECT_PARAMS = "DATA_USER_SELECT_PARAMS"

        /** The picker chooses whom a picture goes to (the file-permission rules may forbid departments). */
        @JvmField
        var fromSendImage = false

        @JvmStatic
        fun getIntent(context: Context?, action: UserSelectControlAction): Intent =
            Intent(context!!, UserSelectActivity::class.java).putExtra(DATA_USER_SELECT_PARAMS, action)
    }

    /** The people picked so far, the organisation tree's ticks among them. */
    var selectedList: ArrayList<ShowListItem>? = null

    /** People the tree shows but may not untick (those given when the picker was asked to keep them). */
    val notAllowedSelectedStringList = ArrayList<String>()

    private lateinit var ids: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_user_select)
        val action = intent.getSerializableExtra(DATA_USER_SELECT_PARAMS) as? UserSelectControlAction ?: UserSelectControlAction()
        ids = findViewById(R.id.etUserSelectIds)
        ids.setText(action.selectedContacts.filterIsInstance<User>().joinToString(",") { it.mUserId })
        if (DisplayMode.FEDERATION == action.displayMode) ids.setText(action.selectedContacts.joinToString(",") { it.id })
        selectedList = ArrayList(action.selectedContacts)
        if (action.needSetNotAllowList) notAllowedSelectedStringList.addAll(action.selectedContacts.map { it.id })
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
            // the people picked are users of this domain
            SelectedContactList.setContactList(picked.map { id -> (known[id] ?: User().apply { mUserId = id; mUsername = id; mName = selectedList?.find { it.id == id }?.title })
                .apply { if (mDomainId.isNullOrEmpty()) mDomainId = AtworkConfig.DOMAIN_ID } })
            if (DisplayMode.FEDERATION == action.displayMode) {
                // the federation's users picked, for the screen that asked (it makes or grows the federation discussion)
                SelectedContactList.setContactList(picked.map { id -> action.selectedContacts.find { it.id == id }
                    ?: FederationUser().apply { federationId = action.federationSerialNo; federationUserId = id } })
                setResult(Activity.RESULT_OK)
                finish()
                return@setOnClickListener
            }
            if (action.selectAction == SelectAction.DISCUSSION) {
                createDiscussion()
                return@setOnClickListener
            }
            setResult(Activity.RESULT_OK)
            finish()
        }
        if (savedInstanceState == null && action.selectMode == SelectMode.SELECT) {
            supportFragmentManager.beginTransaction()
                .add(R.id.flUserSelectTree, EmployeeTreeFragmentV2().apply { arguments = intent.extras })
                .commit()
        }
    }

    /** An employee ticked or unticked in the tree. */
    fun action(employee: Employee) = action(EmployeeResult.buildEmployee(employee))

    /** A row (employee or, in a scope pick, department) ticked or unticked in the tree. */
    fun action(contact: ShowListItem) {
        val list = selectedList ?: return
        if (!list.removeAll { it.id == contact.id }) list.add(contact)
        showSelectedIds()
    }

    /** A whole department's employees ticked (selectAll) or unticked. */
    fun action(employees: List<Employee>, selectAll: Boolean) {
        val list = selectedList ?: return
        employees.forEach { employee ->
            list.removeAll { it.id == employee.userId }
            if (selectAll) list.add(EmployeeResult.buildEmployee(employee))
        }
        showSelectedIds()
    }

    /** A new discussion of the people picked: made on the server, then its chat opens in the picker's place. */
    private fun createDiscussion() {
        DiscussionManager.getInstance().createDiscussion(this, SelectedContactList.getContactList(), object : BaseNetWorkListener<Discussion>() {
            override fun onSuccess(result: Discussion) {
                startActivity(ChatDetailActivity.getIntent(this@UserSelectActivity, result.mDiscussionId))
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun networkFail(reason: NetWorkFailReason) = ErrorHandleUtil.handleError(reason)
        })
    }

    fun doClickOkAction() {
        findViewById<Button>(R.id.btnUserSelectOk).performClick()
    }

    private fun showSelectedIds() {
        ids.setText(selectedList.orEmpty().joinToString(",") { it.id })
    }
}
