/*
 * Shows two DocSettingCheckSpaceFragment pages, built with the labels "employee" and "custom and
 * org", under tabs titled from the name_doc_check_space_tab_title array. Both header icons are
 * hidden, and organization switches are forwarded to both pages.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.view.View
import androidx.fragment.app.Fragment
import com.selnotro.atwork.R
import com.prirator.R as DocsCenterR
import com.prirator.model.DocShower
import com.prirator.ui.setting.DocSettingCheckSpaceFragment

class DocSettingCheckSpaceActivity : DocCenterBaseActivity() {


    /**
     * Holds the two pages created in initFragments; onOrgSwitch walks it.
     */
    private val fragmentList = ArrayList<DocSettingCheckSpaceFragment>()

    override fun getActivityLayout(): Int {
        return R.layout.activity_doc_setting_check_space
    }

    override fun getTabTitleList(): ArrayList<String> {
        return ArrayList<String>().apply {
            addAll(resources.getStringArray(DocsCenterR.array.name_doc_check_space_tab_title))
        }
    }

    override fun initViews() {
        ivTransferList?.visibility = View.INVISIBLE
        ivMore?.visibility = View.INVISIBLE
    }

    override fun initFragments() {
        fragmentList.add(DocSettingCheckSpaceFragment("employee"))
        fragmentList.add(DocSettingCheckSpaceFragment("custom and org"))
    }

    /**
     * Returns the live list through an unchecked cast; no copy is made, so changes through the
     * result affect fragmentList.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getFragmentList(): MutableList<Fragment> {
        return fragmentList as MutableList<Fragment>
    }

    override fun onOrgSwitch() {
        fragmentList.forEach {
            it.onOrganizationSwitched(currentSelectedOrgCode)
        }
    }


    /**
     * Rename requests are ignored on this screen.
     */
    override fun renameFileDialog(docShower: DocShower, adapterType: String) {
    }

    override fun initListener() {}


}
