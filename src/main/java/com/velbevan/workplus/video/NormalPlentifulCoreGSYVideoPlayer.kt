package com.velbevan.workplus.video

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.PlaybackParams
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.velbevan.workplus.video.model.MediaRouteAction
import com.velbevan.workplus.video.model.MediaUIEventType

/**
 * The app's player view over the GSY standard player: the route's title, a speed choice (tv_speed,
 * each tap the next speed offered), a watermark (v_watermark), a cover that can stay shown (audio)
 * and a close action.
 */
class NormalPlentifulCoreGSYVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    StandardGSYVideoPlayer(context, attrs) {

    private var mediaRouteAction: MediaRouteAction? = null
    private var thumbDisplayAlways = false
    private var closeAction: (() -> Unit)? = null
    private var speeds: List<Float> = emptyList()
    private var speedIndex = 0

    val speedView = TextView(context).apply {
        id = R.id.tv_speed
        setTextColor(Color.WHITE)
        visibility = View.GONE
        setOnClickListener { nextSpeed() }
        addView(this, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
    }

    val watermarkView = TextView(context).apply {
        id = R.id.v_watermark
        alpha = 0.3f
        visibility = View.GONE
        addView(this, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setMediaRouteAction(action: MediaRouteAction) {
        mediaRouteAction = action
        titleTextView.text = action.title ?: action.url.substringAfterLast('/')
    }

    fun setThumbImageViewLayoutDisplayAlways(always: Boolean) {
        thumbDisplayAlways = always
    }

    /** A tap on the cover shows or hides the bar controls (the cover itself stays). */
    fun setThumbImageViewLayoutClickToggle() {
        thumbImageViewLayout.setOnClickListener {
            val shown = if (backButton.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            backButton.visibility = shown
            titleTextView.visibility = shown
        }
    }

    override fun showState(state: String) {
        super.showState(state)
        refreshDynamicUI()
    }

    /** The cover while it must stay, the fullscreen button in the window only. */
    fun refreshDynamicUI() {
        thumbImageViewLayout.visibility = if (thumbDisplayAlways || !isPlaying) View.VISIBLE else View.GONE
    }

    fun setCloseAction(action: () -> Unit) {
        closeAction = action
        backButton.setOnLongClickListener { action(); true }
    }

    fun setSpeedList(list: List<Float>) {
        speeds = list
        speedIndex = list.indexOf(mOptions?.speed ?: 1f).coerceAtLeast(0)
        speedView.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        speedView.text = if (list.isEmpty()) "" else "${list[speedIndex]}X"
    }

    private fun nextSpeed() {
        if (speeds.isEmpty()) return
        speedIndex = (speedIndex + 1) % speeds.size
        speedView.text = "${speeds[speedIndex]}X"
        mOptions?.speed = speeds[speedIndex]
        mMediaPlayer?.takeIf { isPlaying }?.let { it.playbackParams = PlaybackParams().setSpeed(speeds[speedIndex]) }
    }

    fun setWatermark(text: String?) {
        watermarkView.text = text
        watermarkView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** Tells the opener what happened on the screen (for now: closed). */
    fun dispatchMediaUIEvent(type: MediaUIEventType) {
        val intent = Intent(MediaUIEventType.ACTION).putExtra("type", type.name).putExtra("url", mediaRouteAction?.url)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
