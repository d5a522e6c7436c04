/*
 * Backs a screen that composes or edits a bing, tracking attachment uploads and sending the post
 * through NewBingRepository. Each attachment's LiveData is stored by attachment id, and an IO job
 * runs its upload through SendFileUtil. That upload reports back through checkSumSuccess,
 * uploadSuccess or uploadFail, which set the attachment's media id and status and pass it on to
 * the main thread. newBing and editBing collect repository flows on IO and route either the result
 * or the error to onNewBingHandleOnMain, which dismisses the progress dialog and then finishes the
 * activity or shows a toast.
 */
package com.selnotro.atwork.modules.bing.vm

import android.content.Context

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.bing.requestJson.EditBingRequest
import com.selnotro.atwork.api.sdk.bing.requestJson.PostBingRequest
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.api.sdk.upload.model.response.MediaUploadResultResponseJson
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.manager.BingManagerV2
import com.selnotro.atwork.modules.bing.BingConfig
import com.selnotro.atwork.modules.bing.repository.NewBingRepository
import com.selnotro.atwork.modules.bing.ui.NewBingUIState
import com.selnotro.atwork.modules.bing.util.BingBoradcastHelper
import com.w6s.model.bing.Bing
import com.w6s.model.bing.BingAttachment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class NewBingVM : ViewModel() {

    private val repository = NewBingRepository()

    /**
     * Keyed by attachmentId and internal, so code elsewhere in the module can find the LiveData
     * for an attachment.
     */
    internal val attachmentDataMap = hashMapOf<String, MutableLiveData<BingAttachment>>()
    /**
     * Uses the same keys as attachmentDataMap. Entries stay after a job ends, which is why
     * stopAttachmentJob checks isActive.
     */
    private val attachmentJob = hashMapOf<String, Job>()


    fun addNewBingAttachment(context: Context, attachmentLiveData: MutableLiveData<BingAttachment>) {
        val firstVal = attachmentLiveData.value

        // A LiveData holding null is ignored: nothing is registered and no upload starts.
        firstVal?.let { attachment ->

            attachmentDataMap[attachment.attachmentId] = attachmentLiveData
            val job = viewModelScope.launch(Dispatchers.IO) {
                SendFileUtil.addNewBingAttachmentJob(attachment, context, this@NewBingVM)
            }
            // Reusing an id replaces both entries. The earlier job keeps running but can no longer
            // be reached by stopAttachmentJob.
            attachmentJob[attachment.attachmentId] = job
        }
    }


    /**
     * The initial state takes the SMS and telephone support flags from BingConfig.
     */
    private val _newBingUIState = MutableStateFlow(NewBingUIState(BingConfig.newBingSupportSms(), BingConfig.newBingSupportTel()))
    val newBingUIState: StateFlow<NewBingUIState> = _newBingUIState


    fun stopAttachmentJob(jobId: String) {
        if (attachmentJob.containsKey(jobId).not()) {
            return
        }
        val job = attachmentJob[jobId]
        // Only an active job is stopped: the transfer with this id is first broken off in
        // MediaCenterNetManager, then the coroutine is cancelled. Unknown or finished ids do
        // nothing.
        if (job?.isActive == true) {
            MediaCenterNetManager.brokenDownloadingOrUploading(jobId)
            job?.cancel()
        }

    }

    fun editBing(activity: FragmentActivity, bingId: String, editBingRequest: EditBingRequest, progress: ProgressDialogHelper) {
        repository.editBing(activity, bingId, editBingRequest)
            .flowOn(Dispatchers.IO)
            .onEach {
                onNewBingHandleOnMain(activity, true, true, it, progress)
            }
            .catch {
                // The throwable is not passed on here, so a failed edit always ends with the
                // generic failure toast, never the sensitive-word one.
                onNewBingHandleOnMain(activity, false, true, null, progress)
            }.launchIn(viewModelScope)

    }


    fun newBing(activity: FragmentActivity, bingRequest: PostBingRequest, progress: ProgressDialogHelper) {
        repository.newBing(activity, bingRequest)
                .flowOn(Dispatchers.IO)
                .onEach {
                    onNewBingHandleOnMain(activity, true, false, it, progress)
                }
                .catch {
                    onNewBingHandleOnMain(activity,  false,  false, null, progress, it)
                }.launchIn(viewModelScope)
    }


    /**
     * Only empties both maps; the running jobs themselves are not touched.
     */
    fun clear() {
        attachmentDataMap.clear()

        attachmentJob.clear()
    }

    /**
     * Upload callbacks arrive from the IO job, so this switches to Main before handing the
     * attachment to updateUploadAttachmentJob.
     */
    internal fun updateUploadAttachmentOnMain(bingAttachment: BingAttachment) {

        viewModelScope.launch(Dispatchers.Main) {
            updateUploadAttachmentJob(bingAttachment, this@NewBingVM)
        }
    }

    internal fun checkSumSuccess(mediaId: String, bingAttachment: BingAttachment) {
        with(bingAttachment) {
            attachmentMediaId = mediaId
            fileStatus = FileStatus.SENDED
            updateUploadAttachmentOnMain(bingAttachment)
        }
    }

    internal fun uploadSuccess(uploadHttp: HttpResult, bingAttachment: BingAttachment) {
        val resultResponse = uploadHttp.resultResponse
        // Any other response type changes nothing: the attachment keeps its status and no update
        // is posted.
        if (resultResponse is MediaUploadResultResponseJson) {
            val mediaId = resultResponse.mediaId
            with(bingAttachment) {
                attachmentMediaId = mediaId
                fileStatus = FileStatus.SENDED
                updateUploadAttachmentOnMain(bingAttachment)
            }
        }
    }

    internal fun uploadFail(bingAttachment: BingAttachment) {
        with(bingAttachment) {
            fileStatus = FileStatus.SEND_FAIL
            updateUploadAttachmentOnMain(bingAttachment)
        }
    }


    private fun onNewBingHandleOnMain(activity: FragmentActivity, isSuccess: Boolean, isEdit: Boolean, bing: Bing?, progress: ProgressDialogHelper, throwable: Throwable? = null) {
        viewModelScope.launch(Dispatchers.Main) {
            progress.dismiss()

            // A null bing, even with isSuccess true, falls through to the error toasts below.
            bing?.let {
                if (isSuccess) {
                    BingManagerV2.INSTANCE.saveOrUpdateBingCache(it)
                    // The last argument is 1 for an edit and 0 for a new bing.
                    BingBoradcastHelper.sendRefreshBingBroadcast(activity, it.bingId, if (isEdit) 1 else 0)
                    AtworkToast.showToast(activity.getString(R.string.send_success))


                    activity.finish()
                    // Leaving here skips both failure toasts.
                    return@launch
                }
            }

            if (isBingSensitiveWordError(throwable)) {
                AtworkToast.showResToast(R.string.BingPost_209000)
                return@launch
            }


            AtworkToast.showToast(activity.getString(R.string.file_transfer_status_send_fail))
        }
    }

    internal fun isBingSensitiveWordError(throwable: Throwable?): Boolean {
        if (throwable is HttpResultException) {
            val statusCode: Int? = throwable.httpResult?.resultResponse?.status
            // The body's status takes priority over errorCode. For example, status null with
            // errorCode 209000 gives true, while status 500 with errorCode 209000 gives false.
            return (statusCode ?: throwable.errorCode) == 209000
        }
        return false
    }

}
