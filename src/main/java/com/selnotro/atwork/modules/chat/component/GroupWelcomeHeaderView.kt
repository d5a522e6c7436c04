/*
 * Renders the welcome header of a group chat, with a title and three buttons: send message, start
 * audio meeting and pin/unpin. Each click is forwarded as an Action to the single listener, and a
 * click that comes while no listener is set is dropped. render copies a ChatWelcomeViewState onto
 * the views: it falls back to a default title when the group title is blank, flips the pin button
 * label, and disables and dims that button while a pin update is pending.
 */
package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ViewGroupWelcomeHeaderBinding
import com.selnotro.atwork.modules.chat.model.ChatWelcomeViewState

class GroupWelcomeHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    enum class Action {
        SEND_MESSAGE,
        START_AUDIO_MEETING,
        TOGGLE_PIN
    }

    interface Listener {
        fun onAction(action: Action)
    }

    private val binding = ViewGroupWelcomeHeaderBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Holds at most one listener; setListener replaces it, and null makes clicks do nothing.
     */
    private var listener: Listener? = null

    init {
        orientation = VERTICAL
        binding.btnSendMessage.setOnClickListener { listener?.onAction(Action.SEND_MESSAGE) }
        binding.btnStartMeeting.setOnClickListener { listener?.onAction(Action.START_AUDIO_MEETING) }
        binding.btnTogglePin.setOnClickListener { listener?.onAction(Action.TOGGLE_PIN) }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun render(state: ChatWelcomeViewState) {
        // A title that is empty or only whitespace shows the fallback string.
        binding.tvWelcomeTitle.text = state.groupTitle.ifBlank {
            context.getString(R.string.modular_group_welcome_fallback)
        }
        binding.btnTogglePin.text = context.getString(
            if (state.isPinned) R.string.modular_group_welcome_unpin else R.string.modular_group_welcome_pin
        )
        // While pinUpdating is true the button is disabled and drawn at half opacity, so taps
        // cannot toggle the pin again until the state reports that the update has finished.
        binding.btnTogglePin.isEnabled = !state.pinUpdating
        binding.btnTogglePin.alpha = if (state.pinUpdating) 0.5f else 1f
    }
}
