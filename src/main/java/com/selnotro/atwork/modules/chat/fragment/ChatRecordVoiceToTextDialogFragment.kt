/*
 * Shows a small "recording" dialog placed from the anchor view's screen position, and runs a 16
 * kHz mono PCM recording driven by the touch events a caller forwards to handleMotionEvent.
 * ACTION_DOWN shows the dialog and starts a worker thread that fills samples from an AudioRecord.
 * ACTION_UP or ACTION_CANCEL clears the volatile flag, joins that thread, dismisses the dialog and
 * hands the recognizer's text to the listener. Without setData the dialog sits at y 0.
 */
package com.selnotro.atwork.modules.chat.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.v2t.VoiceRecognizer
import com.velbevan.workplus.v2t.api.V2TRecognizeListener

/**
 * Hold to talk: pressing the record button shows this dialog above it and records; letting go stops, and the
 * voice-to-text recognizer hands what it made of the recording to the listener.
 */
class ChatRecordVoiceToTextDialogFragment : DialogFragment() {

    /**
     * Anchor's screen position from setData; only index 1 (its y) is read, in onCreateDialog, and
     * null here is what isDataReady reports as not ready.
     */
    private var location: IntArray? = null
    private var anchorHeight = 0
    private var v2tListener: V2TRecognizeListener? = null

    /**
     * Set on the UI thread and read in the recorder thread's loop, so it must be volatile for the
     * loop to see the stop.
     */
    @Volatile
    private var recording = false
    private var recorder: Thread? = null
    /**
     * Replaced by a fresh 60-second array on each start; only the first sampleCount entries hold
     * audio and go to the recognizer.
     */
    private var samples = ShortArray(0)
    private var sampleCount = 0

    fun isDataReady(): Boolean = location != null

    fun setData(location: IntArray, height: Int) {
        this.location = location
        anchorHeight = height
    }

    fun setV2tListener(listener: V2TRecognizeListener) {
        v2tListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = Dialog(requireContext()).apply {
        setContentView(TextView(context).apply {
            setText(R.string.voice_to_text_recording)
            setPadding(48, 32, 48, 32)
        })
        window?.attributes = window?.attributes?.apply {
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            // Two anchor heights above the anchor's top, never above the window top: anchor y 900
            // and height 120 give y 660; anchor y 200 gives −40, clamped to 0.
            y = maxOf(0, (location?.get(1) ?: 0) - anchorHeight * 2)
        }
    }

    /** Down starts a recording (the dialog shows), up or cancel ends it and recognises it. */
    fun handleMotionEvent(activity: FragmentActivity, view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // A second DOWN while recording is ignored, so no second AudioRecord or thread is
            // started.
            MotionEvent.ACTION_DOWN -> if (!recording) {
                // showNow commits synchronously, so isAdded is already true when UP arrives; a
                // dialog still attached is not shown again.
                if (!isAdded) showNow(activity.supportFragmentManager, TAG)
                startRecording()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (recording) {
                // Blocks until the recorder thread has ended; recognition runs on this thread
                // before the listener is told.
                val text = stopRecording()
                if (isAdded) dismissAllowingStateLoss()
                v2tListener?.onRecognized(text)
            }
        }
        // Every event is reported consumed, so the view keeps getting the rest of the gesture.
        return true
    }

    @SuppressLint("MissingPermission")
    private fun startRecording() {
        // Sizes are in bytes; the floor SAMPLE_RATE / 5 is 3200 bytes, 1600 samples or 100 ms, and
        // it also wins when getMinBufferSize returns a negative error code.
        val size = maxOf(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5)
        val record = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size)
        // 16000 × 60 = 960 000 shorts; the loop stops when full, so a longer hold keeps only its
        // first minute.
        samples = ShortArray(SAMPLE_RATE * MAX_SECONDS)
        sampleCount = 0
        recording = true
        record.startRecording()
        recorder = Thread {
            val buffer = ShortArray(size / 2)
            while (recording && sampleCount < samples.size) {
                // Each read is capped at the room left, so arraycopy never writes past the end of
                // samples.
                val read = record.read(buffer, 0, minOf(buffer.size, samples.size - sampleCount))
                // Zero or a negative error code ends the loop; samples read so far are kept.
                if (read <= 0) break
                System.arraycopy(buffer, 0, samples, sampleCount, read)
                sampleCount += read
            }
            record.stop()
            record.release()
        }.apply { start() }
    }

    private fun stopRecording(): String {
        recording = false
        // Joining makes the worker's writes to samples and sampleCount visible here and ensures
        // the AudioRecord is released first.
        recorder?.join()
        recorder = null
        return VoiceRecognizer.recognize(samples, sampleCount, SAMPLE_RATE)
    }

    companion object {
        private const val TAG = "ChatRecordVoiceToText"
        const val SAMPLE_RATE = 16000
        private const val MAX_SECONDS = 60
    }
}
