/*
 * Reuses the employee tree's rows for search results and adds a header that appears only when a
 * new result set is empty. init registers the header once. setNewData hands the data to the parent
 * and then switches the header on or off.
 */
package com.velbevan.workplus.module.contact.adapter

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.organization.requstModel.OrganizationViewRangeAction
import com.selnotro.atwork.infrastructure.model.ContactModel
import com.selnotro.atwork.modules.group.module.UserSelectControlAction

/** The employees a search found, shown as the tree shows its rows; "no one found" when none. */
class ContactSearchResultAdapter(
    activity: Activity,
    data: ArrayList<ContactModel>,
    action: UserSelectControlAction,
    range: OrganizationViewRangeAction,
    notAllowSelectList: List<String>,
) : EmployeeTreeAdapter(activity, data, action, range, notAllowSelectList) {

    private val noResult = TextView(activity).apply {
        // 16dp in pixels, e.g. 32 px at density 2.0.
        val padding = (16 * activity.resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        setText(R.string.employee_tree_no_search_result)
        // Hidden until the first setNewData, so the message does not flash before any search runs.
        visibility = View.GONE
    }

    init {
        addHeaderView(noResult)
    }

    override fun setNewData(data: MutableList<ContactModel>?) {
        super.setNewData(data)
        // isNullOrEmpty covers both a null and an empty list, so either one shows the message.
        noResult.visibility = if (data.isNullOrEmpty()) View.VISIBLE else View.GONE
    }
}
