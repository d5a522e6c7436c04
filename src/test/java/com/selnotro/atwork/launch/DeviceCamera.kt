package com.selnotro.atwork.launch

import android.app.Activity
import android.graphics.PixelFormat
import android.hardware.Camera
import android.media.CamcorderProfile
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Preview
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.main.awaitMain
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowSurfaceView
import java.io.ByteArrayOutputStream

/**
 * The phone's back camera for the capture screen (VideoRecordOrTakePictureActivity), for the start
 * command and the tests. Robolectric's camera takes no picture (its takePicture of four callbacks is
 * native), so a picture taken is [JPEG]; Robolectric has no GL, so the screen's CameraView previews
 * on the library's plain surface (the app keeps the GL preview), which is there at once.
 */
object DeviceCamera {

    /** A picture taken is [JPEG]. Register it in the runner's shadows. */
    @Implements(Camera::class)
    class JpegCamera : ShadowCamera() {
        @RealObject
        lateinit var camera: Camera

        @Implementation
        protected fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, postview: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
            shutter?.onShutter()
            jpeg?.onPictureTaken(JPEG, camera)
        }
    }

    @JvmField
    val JPEG: ByteArray = ByteArrayOutputStream().also {
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", it)
    }.toByteArray()

    /** Brings the capture screen up (as setup() does) with its camera open. */
    @JvmStatic
    fun open(controller: ActivityController<out Activity>) {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        for (quality in listOf(CamcorderProfile.QUALITY_LOW, CamcorderProfile.QUALITY_HIGH)) {
            ShadowCamcorderProfile.addProfile(0, quality, ShadowCamcorderProfile.createProfile(10, quality, 2, 2, 1_000_000, 30, 640, 480, 3, 96_000, 44_100, 1))
        }
        // the fragment's view is made as the screen starts; its preview is chosen before it is in the window
        controller.create().start().postCreate(null).resume()
        val camera = controller.get().findViewById<CameraView>(R.id.vCameraViewKit)
        camera.preview = Preview.SURFACE
        controller.visible()
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        val holder = (shadowOf(views(camera).filterIsInstance<SurfaceView>().single()) as ShadowSurfaceView).fakeSurfaceHolder
        holder.callbacks.forEach { it.surfaceCreated(holder); it.surfaceChanged(holder, PixelFormat.RGBA_8888, 640, 480) }
        awaitMain { camera.isOpened }
    }
}
