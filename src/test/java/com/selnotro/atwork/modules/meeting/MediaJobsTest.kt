/*
 * Tests three media paths under Robolectric: a media route URL that starts the video player, a
 * file input on a web page shown in a web dialog, and the location manager reporting a place. Each
 * test enters through its own call: RouteActionConsumer.route, the web view's chrome client, or
 * BaiduMapManager.startLocation. It then idles the main looper so that posted work has run before
 * the asserts. The video test registers the clip's media info with ShadowMediaPlayer before
 * routing, so the player can prepare it. The location test sets up the shadow LocationManager and
 * a system property before its second request, and clears the property at the end.
 */
package com.selnotro.atwork.modules.meeting

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.webkit.WebChromeClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo
import com.selnotro.atwork.modules.route.manager.RouteActionConsumer
import com.selnotro.atwork.modules.route.model.RouteParams
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.velbevan.workplus.video.ui.activity.PlentifulPlayerActivity
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration
import com.velbevan.baiduMap.BaiduMapManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.modules.chat.fragment.WebViewDialogFragment
import com.selnotro.atwork.modules.chat.fragment.WebViewH5Fragment
import com.selnotro.atwork.modules.main.awaitMain
import com.selnotro.atwork.modules.main.loginThroughStandIn
import com.selnotro.atwork.modules.web.fragment.WebviewFragment
import com.velbevan.workplus.ui.component.dialogFragment.W6sSelectDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** MM5 (a video played from its link), MM6 (a web page's file input) and MM7 (the location a page or form asks for). */
@RunWith(RobolectricTestRunner::class)
class MediaJobsTest {

    /**
     * A getter, so every access reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** MM5: a media link plays the video in the player (its title, a speed tapped while it plays, pause, completion); one the device can't play says so. */
    @Test
    fun mediaLinkPlaysTheVideoAndAnUnplayableOneSaysSo() {
        // The same string is used both to register the data source and inside the route URL, so
        // the player opens the registered source.
        val clip = "http://127.0.0.1:18080/videos/clip.mp4"
        // MediaInfo(3000, 0) gives a 3000 ms clip with no preparation delay; the 4 s idle at 306
        // runs past its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(clip), null), ShadowMediaPlayer.MediaInfo(3000, 0))
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The query carries the clip's url, the title checked at 297, and a speed_list of three
        // speeds.
        RouteActionConsumer.route(from, RouteParams.Builder().uri(Uri.parse("atwork://media?action=play&url=$clip&title=clip&speed_list=1,1.5,2")).build())
        val started = shadowOf(app).nextStartedActivity
        val player = Robolectric.buildActivity(PlentifulPlayerActivity::class.java, started).setup().get()
        // Lets the player prepare and start before its state is read.
        shadowOf(Looper.getMainLooper()).idle()
        val view = GSYVideoManager.current()!!
        assertEquals("clip", view.titleTextView.text.toString())
        assertEquals(true, view.isPlaying)
        val speed = view.findViewById<TextView>(com.velbevan.workplus.video.R.id.tv_speed)
        // One tap moves from the first speed, 1, to the next, 1.5, which shows as "1.5X" while
        // playback goes on.
        speed.performClick()
        assertEquals("1.5X", speed.text.toString())
        assertEquals(true, view.isPlaying)
        view.onVideoPause()
        assertEquals(false, view.isPlaying)
        view.onVideoResume()
        // Resumed, then advanced 4 s, which is more than the clip's 3000 ms, so playback reaches
        // completion and stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(false, view.isPlaying)
        player.finish()

        // No media info is registered for this source, so playback fails and the player shows its
        // error toast.
        RouteActionConsumer.route(from, RouteParams.Builder().uri(Uri.parse("atwork://media?action=play&url=http://127.0.0.1:18080/videos/missing.mp4")).build())
        Robolectric.buildActivity(PlentifulPlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(com.velbevan.workplus.video.R.string.play_error_toast), ShadowToast.getTextOfLatestToast())
    }

    /** MM6: a web page's file input offers the camera and the files; the file picked is what the page gets, a dismissed sheet gives it none. */
    @Test
    fun fileInputOffersCameraAndFilesAndAnswersThePickedFile() {
        loginThroughStandIn(app)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The dialog adds its web fragment asynchronously, so the test waits for the child
        // fragment before looking it up.
        val dialog = WebViewDialogFragment.show(host.supportFragmentManager, WebViewControlAction.newAction().setUrl("https://example.com/form"))
        awaitMain { dialog.childFragmentManager.fragments.isNotEmpty() }
        // single() requires exactly one child fragment; the casts reach the WebView inside it.
        val web = ((dialog.childFragmentManager.fragments.single() as WebViewH5Fragment).mWorkPlusWebView as WebviewFragment).webView!!
        // createIntent returns a copy of this intent, and receiveResult at 346 is given the
        // original to match the launch.
        val picking = Intent(Intent.ACTION_GET_CONTENT).setType("application/pdf")
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("application/pdf")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(picking)
        }
        // Collects every value the page is answered with; null means no file was given.
        val answers = mutableListOf<Array<Uri>?>()
        // the page's input, as the web engine hands it to the page's chrome client
        assertEquals(true, shadowOf(web).webChromeClient.onShowFileChooser(web, { answers += it }, params))
        shadowOf(Looper.getMainLooper()).idle()

        var sheet = host.supportFragmentManager.findFragmentByTag("handleShowFileChooser") as W6sSelectDialogFragment
        var rows = sheet.requireView().findViewById<LinearLayout>(R.id.ll_item_list)
        // Two rows, the camera and the files; index 1 starts the ACTION_GET_CONTENT picker for a
        // result.
        assertEquals(2, rows.childCount)
        rows.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(host).nextStartedActivityForResult.intent.action)

        // A real file under filesDir, so the Uri returned in the result points to an existing
        // file.
        val file = File(app.filesDir, "minutes.pdf").apply { writeText("%PDF-1.4") }
        shadowOf(host).receiveResult(picking, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        shadowOf(Looper.getMainLooper()).idle()
        // A single answer holding a single Uri, the picked file.
        assertEquals(Uri.fromFile(file), answers.single()!!.single())

        shadowOf(web).webChromeClient.onShowFileChooser(web, { answers += it }, params)
        shadowOf(Looper.getMainLooper()).idle()
        sheet = host.supportFragmentManager.findFragmentByTag("handleShowFileChooser") as W6sSelectDialogFragment
        // Dismissing the sheet without choosing answers the page with null.
        sheet.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, answers.last())
    }

    /** MM7: no place known fails; the device's place comes with its address. */
    @Test
    fun locationAnswersTheDevicesPlaceWithItsAddress() {
        // Granted before both startLocation calls, so both requests run with the fine location
        // permission held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val answers = mutableListOf<GetLocationInfo>()
        BaiduMapManager.setBaiduLocationResultListener { answers += it }
        BaiduMapManager.startLocation()
        shadowOf(Looper.getMainLooper()).idle()
        // With no provider enabled yet, exactly one answer arrives, and it fails.
        assertEquals("FAIL", answers.single().result)

        val locationManager = app.getSystemService(LocationManager::class.java)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // An enabled GPS provider with a simulated fix at 31.24, 121.49 gives the second request a
        // place.
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.24; longitude = 121.49 })
        // Comma-separated parts. The expected address joins the parts after the first with no
        // separators, and the last part is expected as aoiName.
        System.setProperty("stub.baidu.address", "中国,上海市,上海市,黄浦区,中山东一路,1号,外滩")
        BaiduMapManager.startLocation()
        shadowOf(Looper.getMainLooper()).idle()
        val place = answers.last()
        assertEquals("OK", place.result)
        // Compared within 1e-6, since the coordinates are doubles.
        assertEquals(31.24, place.latitude, 1e-6)
        assertEquals(121.49, place.longitude, 1e-6)
        assertEquals("上海市上海市黄浦区中山东一路1号外滩", place.address)
        assertEquals("外滩", place.aoiName)
        // Cleared so later tests do not read this address.
        System.clearProperty("stub.baidu.address")
    }
}
