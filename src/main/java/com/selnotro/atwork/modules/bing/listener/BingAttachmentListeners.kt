package com.selnotro.atwork.modules.bing.listener

import com.selnotro.atwork.modules.bing.component.BingAttachmentView
import com.w6s.model.bing.BingAttachment

/** The buttons of an attachment row: cancel the upload, delete the row, upload again. */
interface OnBingAttachmentActionListener {
    fun onCancel(view: BingAttachmentView)
    fun onDelete(view: BingAttachmentView)
    fun reUpload(view: BingAttachmentView, bingUploadAttachment: BingAttachment)
}

/** The entries of the add-attachment sheet, once their permission is had. */
interface OnAddAttachmentPermissionListener {
    fun clickCamera()
    fun clickFile()
    fun clickImage()
    fun clickDoc()
}

/** The pop-up of a bing sent later: change its time, or send it at once. */
interface OnBingSendAtTimePopupActionListener {
    fun onDelete()
    fun onChange()
}

/** The pop-up of who sees the replies: toggle is true when only the sender sees them. */
interface OnBingSendOtherActionListener {
    fun onToggle(toggle: Boolean)
}
