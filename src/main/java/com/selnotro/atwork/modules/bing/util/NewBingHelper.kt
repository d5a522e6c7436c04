package com.selnotro.atwork.modules.bing.util

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentNewBingV2Binding
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.commonDisplayTitle
import com.selnotro.atwork.modules.bing.component.BingNewVoiceRecordView
import com.selnotro.atwork.modules.bing.listener.OnAddAttachmentPermissionListener
import com.selnotro.atwork.modules.chat.util.AudioRecord
import com.selnotro.atwork.modules.task.util.createAddAttachmentPopup as showAddAttachmentSheet
import com.selnotro.atwork.modules.task.util.handleAddAttachmentPermission as handleAttachmentEntry

/** The add-attachment sheet of the new-bing form (the task form's). */
fun Fragment.createAddAttachmentPopup(dialog: WorkplusBottomPopDialog?) =
    showAddAttachmentSheet(this, dialog)

/** The entry of the sheet that was tapped goes to the listener (the task form's too). */
fun FragmentActivity.handleAddAttachmentPermission(type: String?, listener: OnAddAttachmentPermissionListener) {
    type?.let { handleAttachmentEntry(it, listener) }
}

/** The sheet of when to remind again: 5, 10 or 15 minutes after. */
fun Fragment.createBingRemindPopup(dialog: WorkplusBottomPopDialog?) {
    dialog ?: return
    dialog.refreshData(*intArrayOf(5, 10, 15).map { getString(R.string.bing_notify_again_label, "$it ") }.toTypedArray())
    if (isAdded) {
        dialog.show(childFragmentManager, "bing_remind")
    }
}

/** The receivers picked (and in edit mode the ones added) show on the form; with any, it also goes to their chats. */
fun FragmentNewBingV2Binding.isAlsoSendBingToIm(selectedContacts: List<ShowListItem>, editSelectedContacts: List<ShowListItem>) {
    val receivers = (selectedContacts + editSelectedContacts).distinctBy { it.id }
    tvSendTo.text = if (receivers.isEmpty()) root.context.getString(R.string.bing_select_receivers)
    else root.context.getString(R.string.bing_receivers_label, receivers.joinToString("、") { it.commonDisplayTitle })
    sendToImSwitcher.visibility = if (receivers.isEmpty()) View.GONE else View.VISIBLE
}

/** Marks the way the bing goes out (0: in the app, 1: text message, 2: phone call); in edit mode it stays as sent. */
fun onNewBingTypeStatusChange(type: Int, isEditMode: Boolean, binding: FragmentNewBingV2Binding) {
    listOf(binding.vNewBingInternal, binding.vNewBingSms, binding.vNewBingTel).forEachIndexed { index, view ->
        view.isSelected = index == type
        view.alpha = if (isEditMode && index != type) 0.5f else 1f
    }
    // Only a bing in the app may be spoken.
    binding.tvAddVoice.visibility = if (0 == type) View.VISIBLE else View.GONE
}

/** The voice recorder in place of the text, or the text back. */
fun FragmentNewBingV2Binding.onChangeToSendVoiceMode(isVoiceMode: Boolean) {
    etNewBingContent.visibility = if (isVoiceMode) View.GONE else View.VISIBLE
    ivAddVoice.visibility = if (isVoiceMode) View.VISIBLE else View.GONE
    tvAddVoice.setText(if (isVoiceMode) R.string.bing_text_mode else R.string.bing_voice_mode)
}

/** The remind-again time shows while its switch is on. */
fun FragmentNewBingV2Binding.alarmAgain() {
    val visibility = if (notifyAgainSwitcher.isChecked) View.VISIBLE else View.GONE
    tvRemindTip.visibility = visibility
    vSplit.visibility = visibility
}

/** Whether only the sender sees the replies shows on its entry. */
fun FragmentNewBingV2Binding.onChangeToSendOther(toggle: Boolean) {
    textSendBy.setText(if (toggle) R.string.bing_switch_on else R.string.bing_send_other_label)
}

/** The voice button: starts a recording, ends the one under way, or plays the one made. */
fun startRecordBingAudio(activity: Activity, binding: FragmentNewBingV2Binding, audioRecord: AudioRecord?, audioRecordPath: String) {
    when (binding.ivAddVoice.status) {
        BingNewVoiceRecordView.Status.STILL -> {
            AudioRecord.stopPlaying()
            binding.ivAddVoice.startRecord()
            audioRecord?.startRecord()
        }
        BingNewVoiceRecordView.Status.RECORDING -> audioRecord?.stopRecord()
        BingNewVoiceRecordView.Status.RECORDED -> if (!activity.isFinishing) AudioRecord.playAudio(audioRecordPath)
    }
}
