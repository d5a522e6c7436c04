/*
 * Lists one department's rows, built in code. onCreateDefViewHolder makes a 52dp row holding a
 * name text and a "›" cell. convert fills them per ContactModel. Multi-select mode adds a tick box
 * prefix. Departments also show their employee count. Items not allowed to be selected are
 * disabled. Tapping "›" on a department reports it to the listener given through
 * setOnExpandOrgListener.
 */
package com.velbevan.workplus.module.contact.adapter

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.organization.requstModel.OrganizationViewRangeAction
import com.selnotro.atwork.infrastructure.model.ContactModel
import com.selnotro.atwork.infrastructure.model.orgization.data.OrganizationResult
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.velbevan.workplus.module.contact.inter.OnOrgNodeExpandListener
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder

/**
 * The rows of one department: sub-departments (name, employee count, "›" that opens them) and
 * employees; in select mode each row shows whether it is selected, rows not allowed greyed.
 */
open class EmployeeTreeAdapter(
    private val activity: Activity,
    data: ArrayList<out ContactModel>,
    private val action: UserSelectControlAction,
    private val range: OrganizationViewRangeAction,
    private val notAllowSelectList: List<String>,
) : BaseQuickAdapter<ContactModel, BaseViewHolder>(data as MutableList<ContactModel>) {

    /**
     * Null until set, and any taps on "›" before then report nothing.
     */
    private var expandListener: OnOrgNodeExpandListener? = null

    fun setOnExpandOrgListener(listener: OnOrgNodeExpandListener) {
        expandListener = listener
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val density = activity.resources.displayMetrics.density
        val row = LinearLayout(activity).apply {
            // Rows are 52dp high, e.g. 104 px at density 2.0, with 16dp padding on the left only.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (52 * density).toInt())
            gravity = Gravity.CENTER_VERTICAL
            setPadding((16 * density).toInt(), 0, 0, 0)
        }
        // Width 0 with weight 1 lets the name take all the width the 52dp expand cell leaves.
        row.addView(TextView(activity).apply { id = R.id.tv_employee_tree_name; textSize = 15f },
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(TextView(activity).apply {
            id = R.id.tv_employee_tree_expand
            text = "›"
            textSize = 22f
            gravity = Gravity.CENTER
        }, LinearLayout.LayoutParams((52 * density).toInt(), ViewGroup.LayoutParams.MATCH_PARENT))
        return BaseViewHolder(row)
    }

    override fun convert(helper: BaseViewHolder, item: ContactModel) {
        val name = helper.itemView.findViewById<TextView>(R.id.tv_employee_tree_name)
        // Tick boxes appear only in select mode that is not single select. For example, a selected
        // item in multi-select mode reads "☑ Name"; in single select it reads just "Name".
        val mark = if (range.isSelectMode && !action.isSingleSelectMode) (if (item.selected) "☑ " else "☐ ") else ""
        name.text = mark + if (item is OrganizationResult) {
            // Departments show the name and allEmployeeCount through the formatted string
            // resource.
            activity.getString(R.string.employee_tree_members, item.name, item.allEmployeeCount)
        } else item.name
        // The item's own notAllowSelect flag, or its id appearing in the caller's list, disables
        // the name.
        name.isEnabled = !(item.notAllowSelect || notAllowSelectList.contains(item.id))
        val expand = helper.itemView.findViewById<TextView>(R.id.tv_employee_tree_expand)
        // Only departments can be opened, so the cell is hidden for employees.
        expand.visibility = if (item is OrganizationResult) android.view.View.VISIBLE else android.view.View.GONE
        // The listener is reset on every bind because holders are recycled. For non-department
        // rows the as? cast yields null, so nothing is reported.
        expand.setOnClickListener { (item as? OrganizationResult)?.let { expandListener?.onExpand(it) } }
    }
}
