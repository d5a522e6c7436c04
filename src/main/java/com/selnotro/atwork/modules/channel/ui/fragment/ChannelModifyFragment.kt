/*
 * Edits or shows a channel's name or introduction. The fragment reads the channel id, the edit
 * flag, the type and the original text from its arguments and fills the input. It then loads the
 * channel with getJoinedChannelDetail; refreshConfirm runs on every edit and when that load
 * answers. Confirm sends a ChannelModifyRequest that changes only the chosen field, copies the
 * others from the loaded channel, and closes the screen on success.
 */
package com.selnotro.atwork.modules.channel.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.ChannelModifyRequest
import com.selnotro.atwork.api.sdk.chatroom.model.Channel
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelIntro
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil
import com.selnotro.atwork.modules.channel.helper.getJoinedChannelDetail
import com.selnotro.atwork.modules.channel.helper.modifyChannelInfo
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.EditTextUtil

/**
 * A channel's name or introduction (as DiscussionModifyType says): the owner and admins change it
 * (the name may not be blank; the confirm button is off while nothing changed), the others read it.
 */
class ChannelModifyFragment : BackHandledFragment(R.layout.fragment_group_name_modify) {

    enum class DiscussionModifyType { CHANNEL_NAME, CHANNEL_DESC }

    /**
     * Null until getJoinedChannelDetail answers, and it stays null if no channel is found. While
     * it is null, confirm stays off and a click on it does nothing.
     */
    private var channel: Channel? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val channelId = args.getString(EXTRA_CHANNEL_ID)!!
        val canEdit = args.getBoolean(EXTRA_CAN_EDIT)
        // Both the !! and valueOf require the arguments to carry the id and a DiscussionModifyType
        // name.
        val type = DiscussionModifyType.valueOf(args.getString(EXTRA_MODIFY_TYPE)!!)
        val origin = args.getString(EXTRA_TEXT).orEmpty()
        val input = view.findViewById<EditText>(R.id.et_group_name)
        val confirm = view.findViewById<TextView>(R.id.tv_confirm)
        val clear = view.findViewById<View>(R.id.iv_clear_edit)
        view.findViewById<View>(R.id.title_bar_group_info_back).setOnClickListener { finish() }
        val isName = DiscussionModifyType.CHANNEL_NAME == type
        view.findViewById<TextView>(R.id.title_bar_group_info_title).text = ChannelUtil.getChannelStr(getString(if (isName) R.string.channel_name else R.string.channel_desc))
        input.hint = ChannelUtil.getChannelStr(getString(if (isName) R.string.channel_input_name else R.string.channel_sub_desc))
        if (DiscussionModifyType.CHANNEL_NAME == type) {
            // Names are limited to 30 characters and introductions to 200; the tip is filled with
            // the channel word and the limit.
            EditTextUtil.setEditTextMaxCharLengthInput(input, 30, true, String.format(getString(R.string.channel_name_max_length_tip), ChannelUtil.channelName, "30"))
        } else {
            EditTextUtil.setEditTextMaxCharLengthInput(input, 200, true, String.format(getString(R.string.channel_desc_max_length_tip), ChannelUtil.channelName, "200"))
        }
        // The original text is set before the text listener is added at 566, so setting it does
        // not run refreshConfirm.
        input.setText(origin)
        // Users who may not edit see the text but cannot change it; the clear and confirm buttons
        // are hidden for them.
        input.isEnabled = canEdit
        clear.visibility = if (canEdit) View.VISIBLE else View.GONE
        confirm.visibility = if (canEdit) View.VISIBLE else View.GONE
        confirm.isEnabled = false
        // on once the channel is read and the text changed (a name not blank)
        val refreshConfirm = {
            val value = input.text.toString().trim()
            confirm.isEnabled = channel != null && value != origin && (DiscussionModifyType.CHANNEL_DESC == type || value.isNotEmpty())
        }
        // With origin "Team", typing " Team " trims to "Team" and leaves confirm off. Clearing a
        // name also leaves it off, while an empty introduction is accepted.
        input.doAfterTextChanged { refreshConfirm() }
        clear.setOnClickListener { input.setText("") }
        // shouldFinish and the members are ignored; only the channel is kept.
        getJoinedChannelDetail(requireContext(), channelId) { _, found, _ ->
            channel = found
            refreshConfirm()
        }
        confirm.setOnClickListener {
            val known = channel ?: return@setOnClickListener
            val value = input.text.toString().trim()
            val request = if (DiscussionModifyType.CHANNEL_NAME == type) {
                // The avatar and intro come from the loaded channel, so the request sends them
                // unchanged.
                ChannelModifyRequest(value, known.channelAvatar, known.intro)
            } else {
                // A new ChannelIntro is built holding only the trimmed text, while the name and
                // avatar come from the loaded channel.
                ChannelModifyRequest(known.name, known.channelAvatar, ChannelIntro().apply { intro = value })
            }
            // The success toast and closing happen only in modifyChannelInfo's callback.
            modifyChannelInfo(requireContext(), channelId, request) {
                toast(R.string.modify_group_info_success)
                finish()
            }
        }
    }

    companion object {
        const val EXTRA_CHANNEL_ID = "CHANNEL_ID"
        const val EXTRA_CAN_EDIT = "CAN_EDIT"
        const val EXTRA_TEXT = "TEXT"
        const val EXTRA_MODIFY_TYPE = "MODIFY_TYPE"
    }
}
