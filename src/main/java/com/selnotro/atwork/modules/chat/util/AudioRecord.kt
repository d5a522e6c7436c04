package com.selnotro.atwork.modules.chat.util

import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceMedia
import com.selnotro.atwork.modules.bing.listener.VoicePlayListener
import com.selnotro.atwork.modules.chat.model.PlayAudioInChatDetailViewParams
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.w6s.ctxApp
import java.io.File
import java.util.UUID

/**
 * One voice recording (startRecord, then stopRecord or cancelRecord) into the file of its audio id
 * (VoiceChatMessage.getAudioPath), told to its listener: finished with its length in seconds, too
 * short (under a second), failed (no microphone or no permission), or timed out (a minute, when it
 * stops itself). The companion holds the voice playing now; a tap elsewhere stops it.
 */
class AudioRecord {

    interface RecordListener {
        fun recordFinished(audioId: String, playtime: Int)
        fun recordFail()
        fun tooShort()
        fun timeout()
    }

    private var listener: RecordListener? = null
    private var recorder: MediaRecorder? = null
    private var audioId = ""
    private var startedAt = 0L
    private val handler = Handler(Looper.getMainLooper())
    private val timeoutStop = Runnable {
        if (recorder != null) {
            stopRecord()
            listener?.timeout()
        }
    }

    fun setRecordListener(listener: RecordListener) {
        this.listener = listener
    }

    fun startRecord() {
        audioId = UUID.randomUUID().toString()
        val file = File(VoiceChatMessage.getAudioPath(ctxApp, audioId))
        file.parentFile?.mkdirs()
        try {
            recorder = MediaRecorder()
            recorder?.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
                setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                setOutputFile(file.path)
                prepare()
                start()
            }
            startedAt = System.currentTimeMillis()
            handler.postDelayed(timeoutStop, MAX_RECORD_MS)
        } catch (e: Exception) {
            recorder?.release()
            recorder = null
            listener?.recordFail()
        }
    }

    /** Ends the recording; under a second it is dropped as too short. */
    fun stopRecord() {
        val current = recorder ?: return
        recorder = null
        cancelAuthCheckSchedule()
        val seconds = ((System.currentTimeMillis() - startedAt) / 1000).toInt()
        try {
            current.stop()
        } catch (e: RuntimeException) {
            // nothing was recorded
        }
        current.release()
        if (seconds < 1) {
            File(VoiceChatMessage.getAudioPath(ctxApp, audioId)).delete()
            listener?.tooShort()
            return
        }
        listener?.recordFinished(audioId, seconds)
    }

    /** Drops the recording under way, its file with it. */
    fun cancelRecord() {
        val current = recorder ?: return
        recorder = null
        cancelAuthCheckSchedule()
        try {
            current.stop()
        } catch (e: RuntimeException) {
            // nothing was recorded
        }
        current.release()
        File(VoiceChatMessage.getAudioPath(ctxApp, audioId)).delete()
    }

    /** Stops the timer that ends a recording after its longest time. */
    fun cancelAuthCheckSchedule() {
        handler.removeCallbacks(timeoutStop)
    }

    companion object {
        private const val MAX_RECORD_MS = 60_000L

        /** The player of the voice message playing now, null when none plays. */
        private var player: MediaPlayer? = null

        /** Plays the voice file, stopping the one playing before; onEnd is told when it ends. */
        @JvmStatic
        fun playAudio(path: String, onEnd: () -> Unit = {}) {
            stopPlaying()
            val created = MediaPlayer()
            player = try {
                created.apply {
                    setDataSource(path)
                    setOnCompletionListener { stopPlaying(); onEnd() }
                    prepare()
                    start()
                }
            } catch (e: Exception) {
                created.release()
                null
            }
        }

        /**
         * Plays a voice message's copy on the phone (kept under its key); the listener is told when it
         * starts and when it stops; a voice with no copy stops at once.
         */
        @JvmStatic
        fun playAudio(context: Context?, voiceMedia: VoiceMedia, listener: VoicePlayListener) {
            val file = File(VoiceChatMessage.getAudioPath(context ?: ctxApp, voiceMedia.keyId))
            if (!file.exists()) {
                listener.stop(voiceMedia)
                return
            }
            playAudio(file.path) {
                voiceMedia.playing = false
                listener.stop(voiceMedia)
            }
            if (player != null) listener.start() else listener.stop(voiceMedia)
        }

        /**
         * Plays a voice message where it is shown: its copy on the phone (by delivery id), first
         * downloaded from the media centre when there is none; the listener shows it playing until it ends.
         */
        @JvmStatic
        fun playAudioInChatDetailView(params: PlayAudioInChatDetailViewParams) {
            val message = params.voiceChatMessage ?: return
            val context = params.context ?: ctxApp
            val file = File(VoiceChatMessage.getAudioPath(context, message.deliveryId))
            Thread {
                if (!file.exists()) {
                    file.parentFile?.mkdirs()
                    MediaCenterHttpURLConnectionUtil.getInstance().downloadFile(context, message.mediaId, file)
                }
                Handler(Looper.getMainLooper()).post {
                    playAudio(file.path) {
                        message.playing = false
                        params.voicePlayingListener?.stopPlayingAnimation()
                    }
                    if (player != null) params.voicePlayingListener?.playingAnimation() else message.playing = false
                }
            }.start()
        }

        @JvmStatic
        fun stopPlaying() {
            player?.run {
                stop()
                release()
            }
            player = null
        }
    }
}
