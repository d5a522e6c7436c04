/*
 * Main documents screen with three pages: recent and favorite, my docs, and shared space. Each
 * page receives the floating action button and an employee-lookup bridge to EmployeeManager. fab
 * is lateinit and passed to every fragment, so initViews must assign it before initFragments runs.
 * The companion launchers record a tab index in jumpIndex before starting the activity. Rename
 * requests go only to the recent and favorite page.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.Employee.EmployeeAsyncNetService
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.manager.EmployeeManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prirator.R as DocsCenterR
import com.prirator.model.DocShower
import com.prirator.ui.inter.IEmployeeListListener
import com.prirator.ui.inter.IEmployeeQueryedListener
import com.prirator.ui.protal.DocRecentAndFavoriteFragment
import com.prirator.ui.protal.DocsCenterPortalBaseFragment
import com.prirator.ui.protal.MyDocsFragment
import com.prirator.ui.protal.ShareSpaceAndAssociateFragment

class DocsCenterActivity : DocCenterBaseActivity() {


    /**
     * Assigned in initViews from R.id.fab_doc; reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fab: FloatingActionButton

    private val fragmentList = ArrayList<DocsCenterPortalBaseFragment>()

    override fun getActivityLayout(): Int {
        return R.layout.activity_docs_center
    }

    override fun getTabTitleList(): ArrayList<String> {
        return ArrayList<String>().apply {
            addAll(resources.getStringArray(DocsCenterR.array.docs_tab_arrays))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initFragments() {

        // Relays each lookup result to the fragment's listener, either the employee or the network
        // error code and message, and drops it when that listener is null.
        val employeeListListener = object : IEmployeeListListener {
            override fun OnEmployeeQuery(userId: String, orgCode: String, listener: IEmployeeQueryedListener?) {
                EmployeeManager.getInstance().queryEmp(this@DocsCenterActivity, userId, orgCode, object : EmployeeAsyncNetService.QueryEmployeeListener {
                    override fun onSuccess(employee: Employee) {
                        listener?.onSuccess(employee)
                    }

                    override fun networkFail(errorCode: Int, errorMsg: String?) {
                        listener?.networkFail(errorCode, errorMsg)
                    }
                })
            }

        }

        // The first two pages get this activity as docOpsListener; the shared-space page is built
        // without one. MyDocs and ShareSpace both receive mode 0.
        fragmentList.add(DocRecentAndFavoriteFragment(fab, employeeListListener).apply {
            docOpsListener = this@DocsCenterActivity
        })
        fragmentList.add(MyDocsFragment(fab, employeeListListener,0).apply {
            docOpsListener = this@DocsCenterActivity
        })
        fragmentList.add(ShareSpaceAndAssociateFragment(fab, employeeListListener,0))
    }

    @Suppress("UNCHECKED_CAST")
    override fun getFragmentList(): MutableList<Fragment> {
        return fragmentList as MutableList<Fragment>
    }

    /**
     * Forwards the base class's currentSelectedOrgCode to all three pages.
     */
    override fun onOrgSwitch() {
        fragmentList.forEach {
            it.onOrganizationSwitched(currentSelectedOrgCode)
        }
    }




    override fun initViews() {
        fab = findViewById<FloatingActionButton>(R.id.fab_doc)
    }



    override fun initListener() {
    }

    /**
     * Only DocRecentAndFavoriteFragment instances handle the rename; the other pages never see it.
     * If no such page is in the list, nothing happens.
     */
    override fun renameFileDialog(docShower: DocShower, adapterType: String) {
        fragmentList.forEach {
            if ( it is DocRecentAndFavoriteFragment ){
                it.renameFileDialog(docShower,adapterType)
            }
        }
    }

    companion object {
        fun startActivity(context: Context) {
            // Resets jumpIndex to 0 so that an index left by an earlier indexed launch is not
            // carried over.
            jumpIndex = 0
            context.startActivity(Intent(context, DocsCenterActivity::class.java))
        }

        /**
         * jumpIndex is not put in the intent and keeps its value until the next launch call. For
         * example, startActivity(context, 2) leaves it at 2.
         */
        fun startActivity(context: Context, index: Int) {
            jumpIndex = index
            context.startActivity(Intent(context, DocsCenterActivity::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }


}
