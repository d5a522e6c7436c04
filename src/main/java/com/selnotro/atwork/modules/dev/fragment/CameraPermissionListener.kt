package com.selnotro.atwork.modules.dev.fragment

import androidx.fragment.app.Fragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity
import com.velbevan.workplus.ui.component.AtworkToast

/** With the camera allowed, the scanner opens; its text comes back to the fragment as request 377. */
class CameraPermissionListener(private val fragment: Fragment) : PermissionsResultAction() {

    override fun onGranted() {
        val intent = QrcodeScanActivity.getIntent(fragment.activity).putExtra(QrcodeScanActivity.DATA_FOR_RESULT, true)
        fragment.startActivityForResult(intent, 377)
    }

    override fun onDenied(permission: String) {
        AtworkToast.showResToast(R.string.camera_permission_denied)
    }
}
