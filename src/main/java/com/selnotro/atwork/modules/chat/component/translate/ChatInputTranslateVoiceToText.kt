/*
 * Drives the voice-to-text input panel. Pressing the record button passes touch events to a
 * recording dialog fragment, which sends recognized text back through a V2T listener. That text is
 * stored in tempText and forwarded to the translate listener, and it makes the send and cancel
 * buttons appear. Send or cancel asks the chat input listener to act on the current text and then
 * hides both buttons again.
 */
package com.selnotro.atwork.modules.chat.component.translate

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity

import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.v2t.api.V2TRecognizeListener
import com.selnotro.atwork.databinding.ChatInputTranslateVoiceToTextBinding
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.chat.fragment.ChatRecordVoiceToTextDialogFragment
import com.selnotro.atwork.modules.chat.inter.ChatDetailInputListener

class ChatInputTranslateVoiceToText(val ctx: Context) : LinearLayout(ctx) {
    val binding = inflate(ChatInputTranslateVoiceToTextBinding::inflate)

    var chatInputListener: ChatDetailInputListener? = null
    var listener: ChatInputTranslatePagerView.OnVoiceTranslateListener? = null

    /**
     * One dialog fragment is created per view. getRecordFragment returns this same instance.
     */
    private val recordFragment = ChatRecordVoiceToTextDialogFragment()

    fun getRecordFragment(): ChatRecordVoiceToTextDialogFragment{
        return recordFragment
    }

    private val v2tListener = object: V2TRecognizeListener {
        override fun onRecognized(text: String) {
            tempText = text
            listener?.onVoiceTranslate(text)
            binding.tvSend.visibility = View.VISIBLE
            binding.tvCancel.visibility = View.VISIBLE
        }
    }

    var tempText = ""

    private var confirmedRecognizeText = ""

    private var currentRecognizingText = ""

    init {
        registerListener()
    }

    private fun registerListener() {
        binding.ivRecord.setOnTouchListener { view, event ->

            if (!recordFragment.isDataReady()) {
                val location = IntArray(2)

                binding.ivRecord.getLocationInWindow(location)

                LogUtil.e("ivRecord.x : " + location[0] + "   ivRecord.y: " + location[1] + "    ")
                recordFragment.setData(location, binding.ivRecord.height)
                recordFragment.setV2tListener(v2tListener)
            }

            // The fragment's result decides whether the touch is consumed. The view's context must
            // be a FragmentActivity, or the cast fails.
            recordFragment.handleMotionEvent(context as FragmentActivity, view, event)
        }

        binding.tvSend.setOnClickListener {
            chatInputListener?.sendCurrentText()
            reset()
        }

        binding.tvCancel.setOnClickListener {
            chatInputListener?.clearCurrentText()
            reset()
        }
    }

    /**
     * Only the buttons are hidden, and tempText keeps the last recognized text.
     */
    private fun reset() {

        binding.tvSend.visibility = View.GONE
        binding.tvCancel.visibility = View.GONE

    }

}
