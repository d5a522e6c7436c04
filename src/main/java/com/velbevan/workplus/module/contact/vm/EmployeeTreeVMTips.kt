package com.velbevan.workplus.module.contact.vm

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import kotlinx.coroutines.flow.FlowCollector

// What EmployeeTreeVM tells the screen: the tips, the end of a recursive selection, failed searches.

internal fun EmployeeTreeVM.dismissProgress(progressDialog: ProgressDialogHelper) = progressDialog.dismiss()

internal fun EmployeeTreeVM.showMaxTip(maxTip: String) = AtworkToast.showToast(maxTip)

/** A department too large to select: the tip, and the tree unticks its row (ACTION_UNSELECT_ORG_NODE). */
internal fun EmployeeTreeVM.showSelectSubListTip(activity: Activity, maxTip: String, nodeId: String) {
    AtworkToast.showToast(maxTip)
    LocalBroadcastManager.getInstance(activity)
        .sendBroadcast(Intent("ACTION_UNSELECT_ORG_NODE").putExtra("NODE_ID", nodeId))
}

/** A department's employees were (un)selected: the picker hosting the tree takes them. */
internal fun EmployeeTreeVM.finishSelectSubList(progressDialog: ProgressDialogHelper, activity: Activity, employees: List<Employee>, selectAll: Boolean) {
    progressDialog.dismiss()
    if (activity is UserSelectActivity) {
        activity.action(employees, selectAll)
    }
}

internal fun EmployeeTreeVM.searchEmployeesRemoteError(): suspend FlowCollector<List<Employee>>.(Throwable) -> Unit = {
    Log.e("EmployeeTreeVM", "employee search failed", it)
}

/** Employees by the remarks the user gave them: this app keeps no remarks, so there are none. */
internal fun EmployeeTreeVM.searchEmployeesRemarkRemoteSource(key: String, orgCode: String): List<List<Employee>> = emptyList()

internal fun EmployeeTreeVM.searchEmployeesRemarkRemoteError(): suspend FlowCollector<List<Employee>>.(Throwable) -> Unit = {
    Log.e("EmployeeTreeVM", "remark search failed", it)
}
