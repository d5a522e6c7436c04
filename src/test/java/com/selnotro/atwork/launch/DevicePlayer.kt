package com.selnotro.atwork.launch

import android.media.MediaPlayer
import android.media.PlaybackParams
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer

/** The device's media player, which says each speed it is set to play at (Robolectric's keeps none). Register it in the runner's shadows. */
@Implements(MediaPlayer::class)
class DevicePlayer : ShadowMediaPlayer() {
    @Implementation
    protected fun setPlaybackParams(params: PlaybackParams) {
        println("player speed: ${params.speed}X")
    }
}
