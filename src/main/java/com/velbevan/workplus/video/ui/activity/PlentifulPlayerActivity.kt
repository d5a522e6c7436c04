/*
 * Plays one audio or video item described by a MediaRouteAction that arrives as an intent extra,
 * using a GSY-based player view from the layout binding. The lazy route action drives every setup
 * step in init: the URL, headers, speed, looping, seek position, cover image, audio-only layout
 * and the fullscreen and close behaviour. Callbacks from the option builder enter fullscreen after
 * preparing and close the screen on completion or error when the config asks for it. Lifecycle
 * events are forwarded to PlentifulPlayerController, and back presses leave fullscreen before
 * closing.
 */
package com.velbevan.workplus.video.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.utils.WorkplusTextSizeChangeHelper
import com.velbevan.workplus.video.NormalPlentifulCoreGSYVideoPlayer
import com.velbevan.workplus.video.R
import com.velbevan.workplus.video.databinding.ActivityPlentifulPlayerBinding
import com.velbevan.workplus.video.model.Media
import com.velbevan.workplus.video.model.MediaRouteAction
import com.velbevan.workplus.video.model.MediaUIEventType
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

import kotlinx.coroutines.launch

class PlentifulPlayerActivity : AppCompatActivity() {

    private val binding by lazy {
        ActivityPlentifulPlayerBinding.inflate(layoutInflater)
    }

    /**
     * Read once from the extra written by getIntent under the same key; the activity must be
     * started with that extra, since the !! throws on first access when it is missing.
     */
    private val mediaRouteAction by lazy {
        intent?.getParcelableExtra<MediaRouteAction>(MediaRouteAction::class.java.toString())?.apply {
            LogUtil.v("[media] MediaRouteAction: ${this}")
        }!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        WorkplusTextSizeChangeHelper.setTextSizeTheme(this)
        init()
    }

    private fun init() {
        binding.videoPlayer.titleTextView.visibility = View.VISIBLE
        binding.videoPlayer.backButton.visibility = View.VISIBLE
        // startWindowFullscreen returns a separate player instance, so the speed list and
        // watermark set on the inline player are applied again to that new instance.
        binding.videoPlayer.fullscreenButton.setOnClickListener {
            when (val player = binding.videoPlayer.startWindowFullscreen(this, false, false)) {
                is NormalPlentifulCoreGSYVideoPlayer -> {
                    configSpeedListToSelect(mediaRouteAction, player)
                    configWatermark(mediaRouteAction, player)
                }
            }
        }

        binding.videoPlayer.backButton.setOnClickListener {
            onBackPressed()
        }

        binding.videoPlayer.setMediaRouteAction(mediaRouteAction)
        // For audio, the thumbnail layout stays visible and toggles on click, because there is no
        // video frame to show.
        if (Media.AUDIO == mediaRouteAction.media) {
            binding.videoPlayer.setThumbImageViewLayoutDisplayAlways(true)
            binding.videoPlayer.setThumbImageViewLayoutClickToggle()

        }


        val builder = GSYVideoOptionBuilder()
            .setUrl(mediaRouteAction.url)
            .setCacheWithPlay(true)
            .setLockLand(true)
            .setOnlyRotateLand(true)
            .setRotateViewAuto(false)
            .setShowFullAnimation(false)
            .setReleaseWhenLossAudio(false)
            .setVideoAllCallBack(object : GSYSampleCallBack() {

                // The 300 ms delay defers the click until after this callback returns; the click
                // goes through the fullscreen listener above, so the fullscreen player is
                // configured the same way as a manual tap.
                override fun onPrepared(url: String?, vararg objects: Any?) {
                    // enter fullscreen shortly after preparing when the config asks for it
                    mediaRouteAction.config?.run {
                        if (this.fullScreen) {
                            binding.videoPlayer.postDelayed({
                                binding.videoPlayer.fullscreenButton.callOnClick()
                            }, 300)
                        }
                    }
                }

                override fun onAutoComplete(url: String, vararg objects: Any?) {
                    mediaRouteAction.config?.run {
                        // autoClose is compared with true, so a null value counts as false and the
                        // screen stays open.
                        if (true == this.autoClose) {
                            finish()
                        }
                    }
                }

                override fun onQuitFullscreen(url: String, vararg objects: Any?) {
                    binding.videoPlayer.refreshDynamicUI()
                }

                override fun onPlayError(url: String, vararg objects: Any?) {
                    Logger.e("[media]", "[media] onPlayError url: ${url}" + "  objects: ${objects}")
                    AtworkToast.showResToast(R.string.play_error_toast)
                    mediaRouteAction.config?.run {
                        if (true == this.autoClose) {
                            // finish runs through the activity's lifecycle scope, which is
                            // cancelled once the activity is destroyed.
                            lifecycleScope.launch {
                                finish()
                            }
                        }
                    }
                }
            })


        // A cover is shown only when coverUrl is non-null; Glide fills the ImageView
        // asynchronously, and the builder takes it as the thumbnail.
        mediaRouteAction.coverUrl?.let { coverUrl ->
            val imageView = ImageView(this)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            imageView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            Glide.with(this).load(coverUrl).into(imageView)
            builder
                .setThumbImageView(imageView)
                .setThumbPlay(true)

            if (Media.AUDIO == mediaRouteAction.media) {
                binding.videoPlayer.thumbImageViewLayout.visibility = View.VISIBLE
            }
        }


        if (Media.AUDIO == mediaRouteAction.media) {
            // Audio has no picture to enlarge, so the fullscreen button is hidden whether or not a
            // cover exists.
            binding.videoPlayer.fullscreenButton.visibility = View.GONE
        }

        mediaRouteAction.header?.run {
            builder.setMapHeadData(this)
        }

        mediaRouteAction.config?.run {
            this.speedRate?.run {
                // The configured rate is converted to Float for the builder; for example, a rate
                // of 1.5 plays at one and a half times normal speed.
                builder.setSpeed(this.toFloat())
            }

            builder.setLooping(this.looping)
            this.seekOn?.run {
                // seekOn is set only when present, so without it playback starts from the
                // builder's default position.
                builder.setSeekOnStart(this)
            }
        }

        configSpeedListToSelect(mediaRouteAction, binding.videoPlayer)
        configWatermark(mediaRouteAction, binding.videoPlayer)
        // Applies every option gathered above to the player view, so all builder settings must
        // come before this call.
        builder.build(binding.videoPlayer)

        binding.videoPlayer.setCloseAction {
            finish()
        }

        ifScaleFromFloat(mediaRouteAction, binding.videoPlayer)

        registerBroadCastReceiver(this)
    }

    override fun onStart() {
        super.onStart()
        PlentifulPlayerController.handleOnStart()
    }

    override fun onResume() {
        super.onResume()
        LogUtil.d("[androidEvent][lifecycle] onResume")
        PlentifulPlayerController.checkAndHandleVideoResume()
    }

    override fun onPause() {
        super.onPause()
        LogUtil.d("[androidEvent][lifecycle] onPause")
        PlentifulPlayerController.checkAndHandleVideoPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        PlentifulPlayerController.handleOnDestroy()
        LogUtil.d("[media][androidEvent][lifecycle] onDestroy")
    }

    override fun onBackPressed() {
        // While a fullscreen window is open, back only leaves fullscreen and the activity stays
        // open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
        // The CLOSE event is sent only on a real close, never when back just leaves fullscreen.
        binding.videoPlayer.dispatchMediaUIEvent(MediaUIEventType.CLOSE)
    }

    companion object {

        fun startActivity(context: Context, mediaRouteAction: MediaRouteAction) {
            context.startActivity(getIntent(context, mediaRouteAction))
        }

        /**
         * The extra key is the MediaRouteAction class's toString value, the same key the lazy
         * lookup reads, so both places must keep using it.
         */
        fun getIntent(context: Context, mediaRouteAction: MediaRouteAction): Intent {
            val intent = Intent(context, PlentifulPlayerActivity::class.java).apply {
                this.putExtra(MediaRouteAction::class.java.toString(), mediaRouteAction)
            }
            return intent
        }
    }

}
