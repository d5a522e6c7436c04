package com.velbevan.workplus.video.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.velbevan.workplus.video.NormalPlentifulCoreGSYVideoPlayer
import com.velbevan.workplus.video.model.MediaRouteAction

/** The player screen's life: playback paused with the screen, resumed with it, released at its end. */
object PlentifulPlayerController {

    /** Broadcast (local) that closes an open player screen. */
    const val ACTION_CLOSE_PLAYER = "com.velbevan.workplus.video.CLOSE_PLAYER"

    private var paused = false

    fun handleOnStart() {
        paused = false
    }

    fun checkAndHandleVideoResume() {
        if (paused) {
            GSYVideoManager.onResume()
            paused = false
        }
    }

    fun checkAndHandleVideoPause() {
        if (GSYVideoManager.current()?.isPlaying == true) {
            GSYVideoManager.onPause()
            paused = true
        }
    }

    fun handleOnDestroy() {
        paused = false
        GSYVideoManager.releaseAllVideos()
    }
}

/** The speeds the route offers to choose from, on the player (and on the fullscreen one). */
fun configSpeedListToSelect(action: MediaRouteAction, player: NormalPlentifulCoreGSYVideoPlayer) {
    player.setSpeedList(action.config?.speedList ?: emptyList())
}

fun configWatermark(action: MediaRouteAction, player: NormalPlentifulCoreGSYVideoPlayer) {
    player.setWatermark(action.config?.watermark)
}

/** A player opened from its floating window grows from the window's size to the screen. */
fun ifScaleFromFloat(action: MediaRouteAction, player: NormalPlentifulCoreGSYVideoPlayer) {
    if (action.config?.scaleFromFloat != true) return
    player.scaleX = 0.5f
    player.scaleY = 0.5f
    player.animate().scaleX(1f).scaleY(1f).setDuration(300).start()
}

/** Closes the screen on ACTION_CLOSE_PLAYER while it lives. */
fun registerBroadCastReceiver(activity: PlentifulPlayerActivity) {
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            activity.finish()
        }
    }
    val manager = LocalBroadcastManager.getInstance(activity)
    manager.registerReceiver(receiver, IntentFilter(PlentifulPlayerController.ACTION_CLOSE_PLAYER))
    activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            manager.unregisterReceiver(receiver)
        }
    })
}
