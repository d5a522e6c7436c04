/*
 * Shows one row per PinMessageData with the sender, the message's searchable text and a pinned-by
 * line built from the pinner and the pin time. updateData swaps in the whole list and redraws
 * every row. A tap opens ChatDetailActivity for the given session, positioned by the message's
 * delivery id.
 */
package com.selnotro.atwork.modules.pin.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity

/** The pinned messages of a chat: each message's sender and text, who pinned it and when; a tap opens the chat at it. */
class PinMessageAdapter(private var pins: List<PinMessageData>, private val activity: Activity, private val session: Session) :
    RecyclerView.Adapter<PinMessageAdapter.PinHolder>() {

    class PinHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Redraws all rows, because no diff between the old and new lists is computed.
     */
    fun updateData(pins: List<PinMessageData>) {
        this.pins = pins
        notifyDataSetChanged()
    }

    override fun getItemCount() = pins.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PinHolder(LayoutInflater.from(activity).inflate(R.layout.item_pin_list, parent, false))

    override fun onBindViewHolder(holder: PinHolder, position: Int) {
        val pin = pins[position]
        val message = pin.dataMessage
        // The sender is the message's own name when it is a ChatPostMessage with a non-empty name;
        // an empty or missing name falls back to the message's from field.
        holder.itemView.findViewById<TextView>(R.id.tv_pin_sender).text = (message as? ChatPostMessage)?.mMyName?.ifEmpty { null } ?: message.from
        // A message that is not a ChatPostMessage yields a null text, so the content line is left
        // empty.
        holder.itemView.findViewById<TextView>(R.id.tv_pin_content).text = (message as? ChatPostMessage)?.searchAbleString
        // The pin time in milliseconds is formatted with the format TimeUtil.getTimeFormat10 gives
        // for this activity, then filled into pin_by together with the pinner.
        holder.itemView.findViewById<TextView>(R.id.tv_pin_info).text = activity.getString(R.string.pin_by,
            pin.pinner, TimeUtil.getStringForMillis(pin.pinTime, TimeUtil.getTimeFormat10(activity)))
        // The listener is set again on each bind, so a recycled row always opens the message it
        // now shows.
        holder.itemView.setOnClickListener {
            activity.startActivity(ChatDetailActivity.getIntentStandard(activity, session.identifier, message.deliveryId))
        }
    }
}
