package com.selnotro.atwork.modules.qrcode.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.frame.Frame
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.lite.manager.LiteManager
import com.selnotro.atwork.modules.route.manager.RouteActionConsumer
import com.selnotro.atwork.modules.route.model.RouteParams
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.workplus.ui.component.AtworkToast

/**
 * The QR code scanner: the camera's preview frames are read until one holds a code. A screen that
 * asked for a result gets the text back (extra "result"); otherwise a route of the app's own
 * scheme opens, and any other text is shown.
 */
class QrcodeScanActivity : AtworkBaseActivity() {

    private val reader = QRCodeReader()

    @Volatile
    private var scanned = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.fragment_qrcode_scan_v2)
        findViewById<android.view.View>(R.id.back_btn).setOnClickListener { finish() }
        val camera = findViewById<CameraView>(R.id.previewView)
        camera.setLifecycleOwner(this)
        camera.addFrameProcessor { frame -> decode(frame)?.let { runOnUiThread { onScanned(it) } } }
    }

    override fun needLoginStatus(): Boolean = false

    private fun decode(frame: Frame): String? {
        if (scanned || frame.dataClass != ByteArray::class.java) return null
        val size = frame.size
        val source = PlanarYUVLuminanceSource(frame.getData<ByteArray>(), size.width, size.height, 0, 0, size.width, size.height, false)
        return try {
            reader.decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: ReaderException) {
            null
        } finally {
            reader.reset()
        }
    }

    /** A code was read: handed back to the screen that asked, else opened as a route or shown. */
    fun onScanned(text: String) {
        if (scanned) return
        scanned = true
        if (intent.hasExtra("DATA_FROM_ADD_ENTERPRISE")) {
            // the bind screen asked: the code names the enterprise server to bind (this screen
            // closes once the next step opens, or with the refusal)
            LiteManager.bindScannedServer(this, text)
            return
        }
        if (intent.getBooleanExtra(DATA_FOR_RESULT, false)) {
            setResult(RESULT_OK, Intent().putExtra("result", text))
        } else if (!RouteActionConsumer.route(this, RouteParams.Builder().uri(Uri.parse(text)).build())) {
            AtworkToast.showToast(text)
        }
        finish()
    }

    companion object {
        /** The scanned text goes back to the starter as the result, nothing is opened. */
        const val DATA_FOR_RESULT = "DATA_FOR_RESULT"

        @JvmStatic
        fun getIntent(context: Context?): Intent = Intent(context, QrcodeScanActivity::class.java)
    }
}
