/*
 * Wraps an already inflated card: bind casts the root to LinearLayout and the constructor finds
 * the avatar, name, intro, install and send-message views under it by id. There is no inflate, so
 * the caller creates and attaches the layout.
 */
package com.selnotro.atwork.databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.selnotro.atwork.R

/** Binding of view_service_main_top: a service account's card. */
class ViewServiceMainTopBinding private constructor(private val rootView: LinearLayout) : ViewBinding {

    val ivAvatar: ImageView = rootView.findViewById(R.id.iv_avatar)
    val tvName: TextView = rootView.findViewById(R.id.tv_name)
    val tvIntro: TextView = rootView.findViewById(R.id.tv_intro)
    val tvInstall: TextView = rootView.findViewById(R.id.tv_install)
    val tvSendMsg: TextView = rootView.findViewById(R.id.tv_send_msg)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(root: View): ViewServiceMainTopBinding = ViewServiceMainTopBinding(root as LinearLayout)
    }
}
