package com.selnotro.atwork.modules.filePermission.manager

/** What a file-permission rule governs. */
enum class FilePermissionType {
    UPLOAD, DOWNLOAD, PREVIEW, SEND_IMAGE, RECEIVE_IMAGE
}
