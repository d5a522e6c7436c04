/*
 * Shows a department's name and then every employee under it, one per line, in a single padded
 * TextView. onViewCreated reads the Department argument and shows its name at once. It then
 * collects EmployeeTreeRepository's recursive employee query off the main thread and replaces the
 * text with the name plus the employee list.
 */
package com.velbevan.workplus.module.contact.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.api.sdk.organization.requstModel.OrganizationViewRangeAction
import com.selnotro.atwork.infrastructure.model.orgization.Department
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.velbevan.workplus.module.contact.repository.EmployeeTreeRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/** A department (KEY_DEPARTMENT): its name, then everyone under it, one a line. */
class ShowDepartmentFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // 16dp padding on every side, e.g. 48 px at density 3.0.
        val padding = (16 * resources.displayMetrics.density).toInt()
        return TextView(requireContext()).apply { setPadding(padding, padding, padding, padding) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a Department under KEY_DEPARTMENT the view stays empty and no request is made.
        val department = arguments?.getSerializable("KEY_DEPARTMENT") as? Department ?: return
        val text = view as TextView
        text.text = department.name
        // flowOn moves only the request to IO. onEach runs in the view lifecycle's scope on the
        // main thread, so it may touch the view, and collection ends when the view is destroyed.
        // catch hands failures to ErrorHandleUtil, leaving just the name shown. The default range
        // sets the query's limit.
        EmployeeTreeRepository().queryEmployeeRecursion(department.orgCode, department.id, OrganizationViewRangeAction())
            .flowOn(Dispatchers.IO)
            .onEach { employees -> text.text = (listOf(department.name) + employees.map { it.name }).joinToString("\n") }
            .catch { e -> ErrorHandleUtil.handleError(e) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }
}
