/*
 * Holds two dialog fragments, each inflating its own layout and forwarding taps to the listener
 * given in its constructor. The send-at-time dialog shows the formatted trigger time and closes
 * itself before calling onChange or onDelete; its cancel only closes. The send-other dialog seeds
 * its switch from isActive and reports each flip at once through onToggle, closing only from its
 * done entry.
 */
package com.selnotro.atwork.modules.bing.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.bing.listener.OnBingSendAtTimePopupActionListener
import com.selnotro.atwork.modules.bing.listener.OnBingSendOtherActionListener

/** The time a bing is to be sent, with "change the time" and "send at once" (the time dropped). */
class NewBingSendAtTimePopupWindow(private val sendTriggerTime: Long, private val listener: OnBingSendAtTimePopupActionListener) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.popup_new_bing_send_at_time, container, false).apply {
            // sendTriggerTime is taken as milliseconds and shown in the format that
            // TimeUtil.getTimeFormat6 gives for this context.
            findViewById<TextView>(R.id.tv_bing_send_at_time).text = TimeUtil.getStringForMillis(sendTriggerTime, TimeUtil.getTimeFormat6(context))
            findViewById<View>(R.id.tv_bing_send_at_time_change).setOnClickListener { dismiss(); listener.onChange() }
            findViewById<View>(R.id.tv_bing_send_at_time_delete).setOnClickListener { dismiss(); listener.onDelete() }
            findViewById<View>(R.id.tv_bing_send_at_time_cancel).setOnClickListener { dismiss() }
        }
}

/** Who sees the replies: the switch on, only the sender; off, every receiver. */
class NewBingSendOtherPopupWindow(private val isActive: Boolean, private val listener: OnBingSendOtherActionListener) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.popup_new_bing_send_other, container, false).apply {
            findViewById<CompoundButton>(R.id.sw_bing_send_other).apply {
                // The state is set before the listener is attached, so the starting state fires no
                // onToggle.
                isChecked = isActive
                setOnCheckedChangeListener { _, checked -> listener.onToggle(checked) }
            }
            // Done only closes the dialog; the choice has already been reported.
            findViewById<View>(R.id.tv_bing_send_other_done).setOnClickListener { dismiss() }
        }
}
