/*
 * Holds no state of its own: newTask runs the create call on ioDispatcher, then handles the reply
 * on the main thread, closing the progress dialog first whatever the outcome.
 */
package com.selnotro.atwork.modules.task.vm

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.task.TaskNetService
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskRequest
import com.selnotro.atwork.modules.task.activity.TaskDetailActivity
import com.w6s.ioDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Sends a new task; once the server has it, its detail opens in place of the form. */
class NewTaskVM : ViewModel() {

    fun newTask(activity: FragmentActivity, request: PostTaskRequest, progress: ProgressDialogHelper) {
        viewModelScope.launch(Dispatchers.Main) {
            // The launch runs on Main, so the toasts, dialog and activity calls below stay on the
            // UI thread while only the network call moves off it.
            val result = withContext(ioDispatcher) { TaskNetService.createTask(activity, request) }
            progress.dismiss()
            val task = (result.resultResponse as? TaskNetService.TaskResponse)?.task
            if (!result.isRequestSuccess || task == null) {
                AtworkToast.showToast(result.resultResponse?.message ?: activity.getString(R.string.file_transfer_status_send_fail))
                return@launch
            }
            AtworkToast.showToast(activity.getString(R.string.send_success))
            activity.startActivity(TaskDetailActivity.getIntent(activity, task.todoId))
            // Finishing after the start leaves the detail where the form was.
            activity.finish()
        }
    }
}
