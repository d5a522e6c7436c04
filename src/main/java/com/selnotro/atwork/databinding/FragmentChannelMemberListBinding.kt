/*
 * Exposes the views of fragment_channel_member_list: an included title bar, a search row with its
 * EditText and clear icon, a ProgressBar and the member RecyclerView. The constructor is private,
 * so bind is the only way in; it wraps an already inflated root of any View class, and each view
 * is looked up once, eagerly, while the object is built.
 */
package com.selnotro.atwork.databinding

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.selnotro.atwork.R
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding

/** Binding of fragment_channel_member_list: the title bar, the search box and the members. */
class FragmentChannelMemberListBinding private constructor(private val rootView: View) : ViewBinding {

    /**
     * Properties initialise in declaration order inside the constructor, so the title bar is found
     * and bound before the other five lookups run.
     */
    val titleBar: TitleBarCommonBinding = TitleBarCommonBinding.bind(rootView.findViewById(R.id.title_bar))
    val llSearch: LinearLayout = rootView.findViewById(R.id.ll_search)
    val etSearchContent: EditText = rootView.findViewById(R.id.et_search_content)
    val ivIconClear: ImageView = rootView.findViewById(R.id.iv_icon_clear)
    val pbLoading: ProgressBar = rootView.findViewById(R.id.pb_loading)
    val rvMemberList: RecyclerView = rootView.findViewById(R.id.rv_member_list)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View): FragmentChannelMemberListBinding = FragmentChannelMemberListBinding(rootView)
    }
}
