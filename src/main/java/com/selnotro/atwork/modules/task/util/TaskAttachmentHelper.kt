package com.selnotro.atwork.modules.task.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.bing.listener.OnAddAttachmentPermissionListener

private val ATTACHMENT_ENTRIES = intArrayOf(R.string.task_attach_camera, R.string.task_attach_image, R.string.task_attach_file, R.string.task_attach_doc)

/** Shows the add-attachment sheet: camera, pictures, phone files, the docs centre. */
fun createAddAttachmentPopup(fragment: Fragment, dialog: WorkplusBottomPopDialog?) {
    dialog ?: return
    dialog.refreshData(ATTACHMENT_ENTRIES.map { fragment.getString(it) }.toTypedArray())
    if (fragment.isAdded) {
        dialog.show(fragment.childFragmentManager, "task_add_attachment")
    }
}

/** The entry of the sheet that was tapped, by its text, goes to the listener. */
fun FragmentActivity.handleAddAttachmentPermission(type: String, listener: OnAddAttachmentPermissionListener) {
    when (type) {
        getString(R.string.task_attach_camera) -> listener.clickCamera()
        getString(R.string.task_attach_image) -> listener.clickImage()
        getString(R.string.task_attach_file) -> listener.clickFile()
        getString(R.string.task_attach_doc) -> listener.clickDoc()
    }
}
