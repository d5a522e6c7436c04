/*
 * Runs a task's member changes against the server. Each public method picks a role ("assignees"
 * for executors, "followers" or "collaborators") and whether it adds or removes, then hands the
 * network call to change. change runs the call off the main thread and dismisses the caller's
 * progress dialog. It then passes the participants the server returned to the listener, or toasts
 * the failure.
 */
package com.selnotro.atwork.modules.task.vm

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.task.TaskNetService
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskAddMemberRequest
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskDelMemberRequest
import com.selnotro.atwork.infrastructure.newmessage.post.task.AddParticipants
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskParticipants
import com.w6s.ioDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Adds people to a task's roles or takes them out on the server; the listener hears who changed. */
class TaskDetailHandleMemberVM : ViewModel() {

    interface OnDataListener {
        fun addMember(participants: ArrayList<TaskParticipants>)
        fun removeMember(participants: ArrayList<TaskParticipants>)
    }

    /**
     * Only one listener is kept, the last one set; with none set, successful results are dropped
     * once the dialog closes.
     */
    private var listener: OnDataListener? = null

    fun setDataListener(listener: OnDataListener) {
        this.listener = listener
    }

    /**
     * Takes a ready request, while the follower and collaborator adds wrap the given list into
     * one.
     */
    fun addExecutor(activity: Activity, todoId: String, request: PostTaskAddMemberRequest, progress: ProgressDialogHelper) =
        change(activity, progress, true) { TaskNetService.addMembers(activity, todoId, "assignees", request) }

    fun addFollower(activity: Activity, todoId: String, list: ArrayList<AddParticipants>, progress: ProgressDialogHelper) =
        change(activity, progress, true) { TaskNetService.addMembers(activity, todoId, "followers", PostTaskAddMemberRequest(list)) }

    fun addCollaborator(activity: Activity, todoId: String, list: ArrayList<AddParticipants>, progress: ProgressDialogHelper) =
        change(activity, progress, true) { TaskNetService.addMembers(activity, todoId, "collaborators", PostTaskAddMemberRequest(list)) }

    fun removeFollower(activity: Activity, todoId: String, request: PostTaskDelMemberRequest, progress: ProgressDialogHelper) =
        change(activity, progress, false) { TaskNetService.removeMembers(activity, todoId, "followers", request) }

    fun removeCollaborator(activity: Activity, todoId: String, request: PostTaskDelMemberRequest, progress: ProgressDialogHelper) =
        change(activity, progress, false) { TaskNetService.removeMembers(activity, todoId, "collaborators", request) }

    /**
     * add chooses which listener method hears the result; call always runs on ioDispatcher, never
     * on the main thread.
     */
    private fun change(activity: Activity, progress: ProgressDialogHelper, add: Boolean, call: () -> HttpResult) {
        viewModelScope.launch(Dispatchers.Main) {
            val result = withContext(ioDispatcher) { call() }
            progress.dismiss()
            val changed = (result.resultResponse as? TaskNetService.ParticipantsResponse)?.participants
            if (!result.isRequestSuccess || changed == null) {
                // The response's message comes first, then the result's error, else an empty toast
                // text.
                AtworkToast.showToast(result.resultResponse?.message ?: result.error ?: "")
                return@launch
            }
            // The listener gets the participants in the server's response, not the ones that were
            // sent.
            if (add) listener?.addMember(changed) else listener?.removeMember(changed)
        }
    }
}
