/*
 * Wraps the views of fragment_employee_tree under a LinearLayout root: an included title bar, a
 * search box with a clear icon, the organization_invite_tree_entry and
 * organization_invite_only_self_* views, four RecyclerViews, a select-all TextView and the
 * selected-contact area. inflate is the only entry point: it inflates the layout, attaches it if
 * asked and constructs the binding. All properties are resolved eagerly, in declaration order,
 * while the object is being constructed.
 */
package com.selnotro.atwork.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.selnotro.atwork.R
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding

/** Binding of fragment_employee_tree: the organisation tree, its search and its invite entries. */
class FragmentEmployeeTreeBinding private constructor(private val rootView: LinearLayout) : ViewBinding {

    /**
     * The title bar include is bound first, before any of the other fifteen views is looked up.
     */
    val titleBarEmployeeTree: TitleBarCommonBinding = TitleBarCommonBinding.bind(rootView.findViewById(R.id.title_bar_employee_tree))
    val rlSearchView: RelativeLayout = rootView.findViewById(R.id.rl_search_view)
    val etSearchEmployee: EditText = rootView.findViewById(R.id.et_search_employee)
    val ivClear: ImageView = rootView.findViewById(R.id.iv_clear)
    val organizationInviteTreeEntry: TextView = rootView.findViewById(R.id.organization_invite_tree_entry)
    val organizationInviteOnlySelfEmpty: LinearLayout = rootView.findViewById(R.id.organization_invite_only_self_empty)
    val organizationInviteOnlySelfTitle: TextView = rootView.findViewById(R.id.organization_invite_only_self_title)
    val organizationInviteOnlySelfActions: LinearLayout = rootView.findViewById(R.id.organization_invite_only_self_actions)
    val organizationInviteOnlySelfInvite: TextView = rootView.findViewById(R.id.organization_invite_only_self_invite)
    val organizationInviteOnlySelfCreateDepartment: TextView = rootView.findViewById(R.id.organization_invite_only_self_create_department)
    val rvEmployeeNodeInfo: RecyclerView = rootView.findViewById(R.id.rv_employee_node_info)
    val ivSelectAll: TextView = rootView.findViewById(R.id.iv_select_all)
    val rvEmployeeTree: RecyclerView = rootView.findViewById(R.id.rv_employee_tree)
    val rvSearchResult: RecyclerView = rootView.findViewById(R.id.rv_search_result)
    val rlSelectedContact: RelativeLayout = rootView.findViewById(R.id.rl_selected_contact)
    val rvSelectContacts: RecyclerView = rootView.findViewById(R.id.rv_select_contacts)

    /**
     * This narrows ViewBinding's View return type to LinearLayout, so callers get the root without
     * a cast.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentEmployeeTreeBinding {
            // Passing false keeps root as the layout's own root; parent, when given, only supplies
            // layout params here.
            val root = inflater.inflate(R.layout.fragment_employee_tree, parent, false)
            // The safe call skips a null parent, so attachToParent true with no parent leaves root
            // unattached and does not throw.
            if (attachToParent) parent?.addView(root)
            // The inflated root must be a LinearLayout; any other root class throws
            // ClassCastException before a binding exists.
            return FragmentEmployeeTreeBinding(root as LinearLayout)
        }
    }
}
