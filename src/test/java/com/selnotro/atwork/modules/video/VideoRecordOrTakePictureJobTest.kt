package com.selnotro.atwork.modules.video

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.hardware.Camera
import android.media.CamcorderProfile
import android.os.Bundle
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Preview
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.main.awaitMain
import com.selnotro.atwork.modules.video.fragment.VideoRecordOrTakePictureFragment
import com.selnotro.atwork.modules.video.model.ImageRequestAction
import com.selnotro.atwork.modules.video.model.VideoRecordOrTakePictureRequestAction
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowSurfaceView
import java.io.ByteArrayOutputStream
import java.io.File

/** MM4: the capture screen takes a picture (the camera's JPEG lands in the files folder, the caller reads its path). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [VideoRecordOrTakePictureJobTest.JpegCamera::class])
class VideoRecordOrTakePictureJobTest {

    /** The device camera: a taken picture is this JPEG (the framework's camera takes none). */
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

    /** The screen's host. The camera's GL preview can't run here, so its view previews on a plain surface. */
    class Host : FragmentActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(android.widget.FrameLayout(this).apply { id = R.id.fragment_container })
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, VideoRecordOrTakePictureFragment().apply {
                arguments = Bundle().apply { putParcelable("DATA_VIDEO_RECORD_REQUEST_ACTION", VideoRecordOrTakePictureRequestAction(imageRequestAction = ImageRequestAction(edit = false))) }
            }).commitNow()
        }

        override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? =
            if (CameraView::class.java.name == name) CameraView(context, attrs).apply { preview = Preview.SURFACE } else super.onCreateView(parent, name, context, attrs)
    }

    @Test
    fun tapTakesAPictureIntoTheFilesFolder() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        for (quality in listOf(CamcorderProfile.QUALITY_LOW, CamcorderProfile.QUALITY_HIGH)) {
            ShadowCamcorderProfile.addProfile(0, quality, ShadowCamcorderProfile.createProfile(10, quality, 2, 2, 1_000_000, 30, 640, 480, 3, 96_000, 44_100, 1))
        }
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val camera = host.findViewById<CameraView>(R.id.vCameraViewKit)
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        val surface = views(camera).filterIsInstance<SurfaceView>().single()
        val holder = (shadowOf(surface) as ShadowSurfaceView).fakeSurfaceHolder
        holder.callbacks.forEach { it.surfaceCreated(holder); it.surfaceChanged(holder, PixelFormat.RGBA_8888, 640, 480) }
        awaitMain { camera.isOpened }

        // the tap comes long after any other tap of the app (a repeat within 1000 ms is dropped)
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofDays(1))
        host.findViewById<View>(R.id.btn_record).performClick()
        awaitMain { host.isFinishing }
        val result = shadowOf(host).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(host).resultCode)
        assertEquals(false, result.getBooleanExtra("GET_CAMERA_EDIT", true))
        assertArrayEquals(JPEG, File(result.getStringExtra("DATA_FILE_PATH")!!).readBytes())
    }

    companion object {
        val JPEG: ByteArray = ByteArrayOutputStream().also {
            javax.imageio.ImageIO.write(java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", it)
        }.toByteArray()
    }
}
