/*
 * Opens the documents UI in a mode taken from the launching intent. The companion launchers pack
 * the mode, a selection limit and an optional chat message into that intent. onCreate turns the
 * intent into moveMode, maxSelectCount and an argument bundle. initFragments then builds either a
 * single DocDirFragment or a MyDocs and ShareSpace pair from that bundle. The fragment list is
 * this activity's own state: getFragmentList hands it out and onOrgSwitch pushes organization
 * changes to every entry.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.Employee.EmployeeAsyncNetService
import com.selnotro.atwork.databinding.ActivityDocOpsBinding
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.manager.EmployeeManager
import com.selnotro.atwork.modules.file.getMediaMessagesFromAndroidIntent
import com.prirator.R as DocsCenterR
import com.prirator.api.request.DocIntentParams
import com.prirator.model.DocShower
import com.prirator.ui.inter.IEmployeeListListener
import com.prirator.ui.inter.IEmployeeQueryedListener
import com.prirator.ui.protal.DocDirFragment
import com.prirator.ui.protal.DocsCenterPortalBaseFragment
import com.prirator.ui.protal.MyDocsFragment
import com.prirator.ui.protal.ShareSpaceAndAssociateFragment

class DocOpsActivity : DocCenterBaseActivity() {

    /**
     * Intent extras captured in onCreate. This same Bundle object becomes every fragment's
     * arguments, and in mode 3 it is modified first.
     */
    private var bundle: Bundle?=null

    private val binding: ActivityDocOpsBinding by binding(ActivityDocOpsBinding::inflate)


    /**
     * Concrete fragments for this screen, filled in initFragments, returned by getFragmentList and
     * iterated by onOrgSwitch.
     */
    private val fragmentList = ArrayList<DocsCenterPortalBaseFragment>()



    companion object {
        // Launch without a result. The message is attached only when non-null, and onCreate still
        // replaces it if the intent carries media messages.
        fun startActivity(context: Context, chatPostMessage: ChatPostMessage?, moveMode: Int) {
            val intent = Intent(context, DocOpsActivity::class.java)
            intent.putExtra("INTENT_MOVE_MODE", moveMode)
            if (chatPostMessage != null) {
                intent.putExtra("INTENT_DOC_SAVE_MESSAGE", chatPostMessage)
            }
            context.startActivity(intent)
        }

        // maxCount defaults to -1 and is always written, so onCreate's fallback of 9 never applies
        // to launches made here. Because a required parameter follows it, Kotlin callers that skip
        // maxCount must name disableSelectSmartTable.
        @JvmOverloads
        fun startActivityForResult(fragment: Fragment, requestCode : Int, moveMode: Int, maxCount:Int = -1,disableSelectSmartTable : Boolean) {
            val intent = Intent(fragment.context, DocOpsActivity::class.java)
            intent.putExtra("INTENT_MOVE_MODE", moveMode)
            intent.putExtra("INTENT_SELECT_MAX", maxCount)
            intent.putExtra("INTENT_DISABLE_SELECT_SMART_TABLE", disableSelectSmartTable)
            fragment.startActivityForResult(intent,requestCode)
        }
    }


    override fun initFragments() {

        // Bridges the fragments' employee lookup to EmployeeManager.queryEmp, relaying either the
        // employee or the network error code and message. When the listener is null, the result is
        // dropped.
        val employeeListListener = object : IEmployeeListListener {
            override fun OnEmployeeQuery(userId: String, orgCode: String, listener: IEmployeeQueryedListener?) {
                EmployeeManager.getInstance().queryEmp(this@DocOpsActivity, userId, orgCode, object : EmployeeAsyncNetService.QueryEmployeeListener {
                    override fun onSuccess(employee: Employee) {
                        listener?.onSuccess(employee)
                    }

                    override fun networkFail(errorCode: Int, errorMsg: String?) {
                        listener?.networkFail(errorCode, errorMsg)
                    }
                })
            }
        }

        if (moveMode == 3) {
            // Mode 3 shows a single directory built from the passed params
            val docIntentParams = bundle?.getParcelable<DocIntentParams>("INTENT_DOC_OPS_PARAMS") as DocIntentParams
            // Only display name, volume id, volume type and owner code are copied into the fresh
            // object; no other field of the passed params is carried over.
            val intentParams = DocIntentParams()
            intentParams.displayName = docIntentParams.displayName
            intentParams.volumeId = docIntentParams.volumeId
            intentParams.volumeType = docIntentParams.volumeType
            intentParams.ownerCode = docIntentParams.ownerCode

            // These keys are written into the shared extras bundle, so they overwrite any
            // same-named extras before the bundle becomes the fragment's arguments.
            bundle?.putParcelable("INTENT_PARAMS", intentParams)
            bundle?.putBoolean("INTENT_DOC_DIR_SHOW_SET_HEADER", false)
            bundle?.putBoolean("INTENT_IS_GLOBAL_SEARCH", false)
            bundle?.putBoolean("INTENT_HIDE_TITLE_BAR",true)


            val fragment = DocDirFragment(moveMode)
            fragment.arguments = bundle
            fragmentList.add(fragment)
        } else {
            // Both fragments get a null fab and the same bundle instance as arguments, so a change
            // one makes to its arguments is visible to the other.
            val myDocsFragment = MyDocsFragment(null, employeeListListener, moveMode)
            myDocsFragment.arguments = bundle
            fragmentList.add(myDocsFragment)
            fragmentList.add(ShareSpaceAndAssociateFragment(null, employeeListListener, moveMode).also {
                it.arguments = bundle
            })
        }
    }

    override fun getActivityLayout(): Int {
        return R.layout.activity_doc_ops
    }

    override fun initViews() {
        // INVISIBLE rather than GONE, so both header icons are hidden but keep their layout space.
        ivTransferList?.visibility = View.INVISIBLE
        ivMore?.visibility = View.INVISIBLE
        initTabLayout()
    }

    private fun initTabLayout() {
        // Mode 3 builds only one fragment, so the tab bar is removed from layout entirely.
        if (moveMode == 3) {
            tabLayout?.visibility = View.GONE
        }
    }

    /**
     * The cast returns the same ArrayList, not a copy, and passes at runtime because generics are
     * erased. Anything added through it must still be a DocsCenterPortalBaseFragment, or
     * onOrgSwitch fails on that element.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getFragmentList(): MutableList<Fragment> {
        return fragmentList as MutableList<Fragment>
    }

    override fun getTabTitleList(): ArrayList<String> {
        return ArrayList<String>().apply {
            addAll(resources.getStringArray(DocsCenterR.array.name_doc_check_space_tab_title))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        val intent = getIntent();
        // If the launching intent yields media messages, the screen switches to mode 1 and keeps
        // only the first message as the one to save. A null or empty result leaves the extras
        // untouched.
        val messages: List<ChatPostMessage>? = getMediaMessagesFromAndroidIntent(intent)

        messages?.apply {
            if (!this.isEmpty()) {
                getIntent().putExtra("INTENT_MOVE_MODE", 1)
                getIntent().putExtra("INTENT_DOC_SAVE_MESSAGE", first())
            }
        }


        // Read after the rewrite above, so the bundle already holds the forced mode and message.
        bundle = getIntent().extras

        // A missing mode means 0 and a missing limit means 9. For example, startActivity gives
        // maxSelectCount 9, while startActivityForResult without maxCount gives -1. Both fields
        // are set before super.onCreate so base setup run from there sees them.
        this.moveMode = getIntent().getIntExtra("INTENT_MOVE_MODE", 0)
        this.maxSelectCount = getIntent().getIntExtra("INTENT_SELECT_MAX", 9)
        LogUtil.e("maxSelectCount " + maxSelectCount)
        super.onCreate(savedInstanceState)
    }

    override fun onOrgSwitch() {
        // Passes the base class's currentSelectedOrgCode to each fragment in list order.
        fragmentList.forEach {
            it.onOrganizationSwitched(currentSelectedOrgCode)
        }
    }


    public override fun initListener() {
    }

    /**
     * Renaming is not handled on this screen; the call does nothing.
     */
    override fun renameFileDialog(docShower: DocShower, adapterType: String) {
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
