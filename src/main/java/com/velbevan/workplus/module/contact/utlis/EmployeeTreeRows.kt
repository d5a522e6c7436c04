package com.velbevan.workplus.module.contact.utlis

import android.app.Activity
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.ContactModel
import com.selnotro.atwork.infrastructure.model.orgization.NodePath
import com.selnotro.atwork.infrastructure.model.orgization.data.EmployeeResult
import com.selnotro.atwork.infrastructure.model.orgization.data.OrganizationResult
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

/**
 * The rows of a department's pages (each model is the department, one per page; the cached node
 * holds all that were loaded): its sub-departments, then its employees, the user left out when
 * hideMe; all selected when the department is. The department becomes the breadcrumb's last
 * step unless it is already.
 */
fun parseSubResult(
    activity: Activity,
    models: List<OrganizationResult>,
    nodePathsList: ArrayList<NodePath>,
    selectAll: Boolean,
    isScopeSelectMode: Boolean,
    hideMe: Boolean,
): List<ContactModel> {
    val node = models[0]
    if (nodePathsList.lastOrNull()?.mNodePathId != node.id) {
        nodePathsList.add(NodePath().apply {
            mNodePathId = node.id
            mNodePathName = node.name
        })
    }
    val me = LoginUserInfo.getInstance().getLoginUserId(activity)
    return models.flatMap { it.contactModels }
        .filter { !(hideMe && it is EmployeeResult && it.userId == me) }
        .onEach { if (selectAll) it.selected = true }
}

/** The select-all switch: checked or not. */
fun TextView.setLeftDrawableStatus(selected: Boolean) {
    isSelected = selected
    text = (if (selected) "☑ " else "☐ ") + context.getString(R.string.employee_tree_select_all)
}
