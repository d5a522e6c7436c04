/*
 * Bridges a WebView file-chooser request to either the device camera or a system picker, then
 * delivers the chosen URIs back through the WebView's ValueCallback. X5 requests are first wrapped
 * as platform FileChooserParams, so both engines share one handleShowFileChooser implementation. A
 * capture request goes straight to the camera. Otherwise a select dialog is shown, and its entries
 * depend on the accept types. The camera path writes to a fresh file and reports it when
 * non-empty; the picker path hands the returned Intent to safeParseResult and, if no activity can
 * handle the intent, tries a generic content picker.
 */
@file:JvmName("WebViewShowFileChooserHandler")

package com.velbevan.webview.x5.tbs

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

import androidx.fragment.app.FragmentActivity

import com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData
import com.velbevan.workplus.ui.component.dialogFragment.W6sSelectDialogFragment
import com.velbevan.workplus.ui.component.skin.SkinW6sSelectDialogFragment
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.CameraIntentUtil
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.UriCompat
import com.tencent.smtt.sdk.WebChromeClient as X5WebChromeClient
import com.yanzhenjie.permission.AndPermission

import java.io.File

import org.apache.cordova.CordovaInterface
import org.apache.cordova.CordovaPlugin

// Adapts the X5 file chooser params to the system WebChromeClient ones
fun X5WebChromeClient.FileChooserParams.transformX5FileChooserParamsToSystem(): WebChromeClient.FileChooserParams {
    // The receiver is captured so the anonymous subclass can forward every getter and createIntent
    // to the X5 params when called.
    val params = this
    return object : WebChromeClient.FileChooserParams() {
        override fun getMode(): Int = params.mode

        override fun getAcceptTypes(): Array<String> = params.acceptTypes

        override fun isCaptureEnabled(): Boolean = params.isCaptureEnabled

        override fun getTitle(): CharSequence? = params.title

        override fun getFilenameHint(): String? = params.filenameHint

        override fun createIntent(): Intent = params.createIntent()
    }
}

fun handleShowFileChooser(
        cordova: CordovaInterface,
        params: X5WebChromeClient.FileChooserParams,
        filePathCallback: ValueCallback<Array<Uri>>
) {
    // X5 entry point: converts the params and reuses the platform overload below.
    handleShowFileChooser(cordova, params.transformX5FileChooserParamsToSystem(), filePathCallback)
}

fun handleShowFileChooser(
        cordova: CordovaInterface,
        params: WebChromeClient.FileChooserParams,
        filePathCallback: ValueCallback<Array<Uri>>
) {
    val acceptTypes = params.acceptTypes

    val isCaptureEnabled = params.isCaptureEnabled

    // The intent is built before the branches, so both picking entries in the dialog reuse it,
    // including the multiple-selection extra added next.
    val intent = params.createIntent()

    if(params.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
    }

    // Capture requests bypass the dialog and start the permission-then-camera flow directly.
    if(isCaptureEnabled) {
        checkPermissionAndHandleOnShowFileCaptureIntent(cordova, filePathCallback)
        return
    }

    val activity = cordova.activity as? FragmentActivity ?: return
    val fragment = SkinW6sSelectDialogFragment()

    val listShowing = mutableListOf<String>()

    val itemTakePhoto = cordova.activity.getString(R.string.webview_btn_take_photo)
    val itemSelectPhoto = cordova.activity.getString(R.string.webview_btn_select_pic_photo)
    val itemSelectFile = cordova.activity.getString(R.string.webview_btn_select_file)

    // Take photo is always the first entry.
    listShowing.add(itemTakePhoto)

    if(acceptTypes.size == 1) {
        if(acceptTypes.first() == "image/*") {
            listShowing.add(itemSelectPhoto)
        } else {
            listShowing.add(itemSelectFile)
        }

    } else {
        listShowing.add(itemSelectFile)
    }

    // Set when any item is tapped, so the dismiss listener below does not also answer the
    // callback; the chosen handler then delivers the result.
    var isClickedItem = false

    fragment.setData(CommonPopSelectData(listShowing))
    fragment.setOnClickItemListener(object : W6sSelectDialogFragment.OnClickItemListener{
        override fun onClick(index: Int, item: String) {
            isClickedItem = true

            when(item) {
                itemTakePhoto -> {
                    checkPermissionAndHandleOnShowFileCaptureIntent(cordova, filePathCallback)
                }

                itemSelectPhoto -> {
                    handleOnShowFileChooserIntent(cordova, filePathCallback, intent, true)
                }

                itemSelectFile -> {
                    handleOnShowFileChooserIntent(cordova, filePathCallback, intent, true)
                }
            }
        }
    }).setOnDismissListener {
        if(isClickedItem) return@setOnDismissListener

        // Dismissed without a choice: reply null so the page's pending chooser request is
        // completed.
        filePathCallback.onReceiveValue(null)
    }

    fragment.show(activity.supportFragmentManager, "handleShowFileChooser")
}

private fun checkPermissionAndHandleOnShowFileCaptureIntent(
    cordova: CordovaInterface,
    filePathsCallback: ValueCallback<Array<Uri>>?
) {
    // Requests the camera permission at runtime; both the granted and the denied callback go on to
    // launch the capture intent.
    AndPermission.with(cordova.activity)
        .runtime()
        .permission("android.permission.CAMERA")
        .onGranted { handleOnShowFileCaptureIntent(cordova, filePathsCallback) }
        .onDenied { handleOnShowFileCaptureIntent(cordova, filePathsCallback) }
        .start()
}

private fun handleOnShowFileCaptureIntent(
    cordova: CordovaInterface,
    filePathsCallback: ValueCallback<Array<Uri>>?
) {
    // The target file is named by the current time in milliseconds, so 12345 gives "<image
    // dir>12345.jpg" and each capture gets a new path.
    val imgPath = "${AtWorkDirUtils.getInstance().getImageDir(cordova.activity)}${System.currentTimeMillis()}.jpg"
    val cameraIntent = CameraIntentUtil.getCameraIntent(imgPath)

    doHandleOnShowFileCaptureIntent(cordova, imgPath, filePathsCallback, cameraIntent)
}

private fun doHandleOnShowFileCaptureIntent(
    cordova: CordovaInterface,
    imgPath: String,
    filePathsCallback: ValueCallback<Array<Uri>>?,
    intent: Intent
) {
    try {
        // The anonymous CordovaPlugin only receives the result of this one request.
        cordova.startActivityForResult(object: CordovaPlugin() {
            override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
                // Success is judged by whether the camera wrote any bytes to imgPath, not by
                // resultCode or the returned intent; a size of 0 deletes the path and reports
                // null.
                if (FileUtil.getSize(imgPath) == 0L) {
                    FileUtil.delete(imgPath)
                    filePathsCallback?.onReceiveValue(null)
                    return
                }

                // The file is turned into a Uri through UriCompat before it is handed to the
                // WebView.
                val imgUri = UriCompat.getFileUriCompat(cordova.activity, File(imgPath))

                filePathsCallback?.onReceiveValue(arrayOf(imgUri))
            }
        }, intent, 0x1435)

    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()

        // A failed launch still answers the callback with null, so the request does not stay
        // pending.
        filePathsCallback?.onReceiveValue(null)
    } catch (e: SecurityException) {
        e.printStackTrace()

        filePathsCallback?.onReceiveValue(null)
    }
}

private fun handleOnShowFileChooserIntent(
    cordova: CordovaInterface,
    filePathsCallback: ValueCallback<Array<Uri>>?,
    intent: Intent,
    needCompatible: Boolean
) {
    try {
        cordova.startActivityForResult(object : CordovaPlugin() {
            override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
                // A missing result intent is reported as null before any parsing.
                intent ?: run {
                    filePathsCallback?.onReceiveValue(null)
                    return
                }

                // resultCode is passed through so safeParseResult can reject cancelled picks.
                val result = safeParseResult(resultCode, intent)
                LogUtil.d("[webview][fileChooser] Receive intent: ${intent.dataString} file chooser URL size: ${result?.size ?: 0}")

                filePathsCallback?.onReceiveValue(result)
            }
        }, intent, 0x1435)

    } catch (e: ActivityNotFoundException) {
        LogUtil.e("[webview][fileChooser] message: ${e.message}")

        // The retry passes needCompatible as false, so a second ActivityNotFoundException reports
        // null instead of scheduling another attempt.
        if(needCompatible) {
            // Retry once with a generic content picker
            Handler().postDelayed({
                // The generic intent accepts any MIME type from any openable source and drops the
                // original intent's filters and extras.
                val compatibleIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    type = "*/*"
                }

                handleOnShowFileChooserIntent(cordova, filePathsCallback, compatibleIntent, false)
            }, 300)

        } else {
            filePathsCallback?.onReceiveValue(null)
        }
    }
}
