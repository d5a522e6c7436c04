/*
 * Holds the views of a new-channel screen: a name field, public and private options that each have
 * an image, a label and a member grid, a members text, an introduction field, a mute label,
 * description and switch, a create text and a loading bar. Only bind creates it, from a root the
 * caller has already inflated, since this class has no inflate. Every property is looked up once,
 * top to bottom, while bind builds the object, and later code reads the stored views without
 * searching again.
 */
package com.selnotro.atwork.databinding

import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.selnotro.atwork.R
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding

/** Binding of fragment_new_channel: a new channel's name, type and people, introduction and mute. */
class FragmentNewChannelBinding private constructor(private val rootView: View) : ViewBinding {

    /**
     * The title bar is its own binding, built from the title_bar child so its inner views can be
     * reached as one unit.
     */
    val titleBar: TitleBarCommonBinding = TitleBarCommonBinding.bind(rootView.findViewById(R.id.title_bar))
    val tvChannelNameLabel: TextView = rootView.findViewById(R.id.tv_channel_name_label)
    val etChannelName: EditText = rootView.findViewById(R.id.et_channel_name)
    val tvChannelTypeLabel: TextView = rootView.findViewById(R.id.tv_channel_type_label)
    /**
     * The public option is an image, a label and a GridView of members; the private option below
     * follows the same three-view shape with its own ids.
     */
    val ivPublicSelect: ImageView = rootView.findViewById(R.id.iv_public_select)
    val tvPublicLabel: TextView = rootView.findViewById(R.id.tv_public_label)
    val gridMembers: GridView = rootView.findViewById(R.id.grid_members)
    val ivPrivateSelect: ImageView = rootView.findViewById(R.id.iv_private_select)
    val tvPrivateLabel: TextView = rootView.findViewById(R.id.tv_private_label)
    val gridPrivateMembers: GridView = rootView.findViewById(R.id.grid_private_members)
    /**
     * tvMembers is one text view shared by both options rather than one per grid.
     */
    val tvMembers: TextView = rootView.findViewById(R.id.tv_members)
    val tvChannelDescLabel: TextView = rootView.findViewById(R.id.tv_channel_desc_label)
    val etChannelDesc: EditText = rootView.findViewById(R.id.et_channel_desc)
    val tvChannelBanLabel: TextView = rootView.findViewById(R.id.tv_channel_ban_label)
    val tvBanDesc: TextView = rootView.findViewById(R.id.tv_ban_desc)
    /**
     * The mute control is a WorkplusSwitchCompat, a switch type from the shared UI component
     * library, not a platform widget.
     */
    val ivSwitchBan: WorkplusSwitchCompat = rootView.findViewById(R.id.iv_switch_ban)
    val tvNewChannel: TextView = rootView.findViewById(R.id.tv_new_channel)
    val pbLoading: ProgressBar = rootView.findViewById(R.id.pb_loading)

    /**
     * Returns the same View given to bind, typed as plain View, so a root of any layout type is
     * accepted.
     */
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View): FragmentNewChannelBinding = FragmentNewChannelBinding(rootView)
    }
}
