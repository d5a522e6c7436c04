package com.selnotro.atwork.modules.vipVersion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.selnotro.atwork.R

/** Tells that the feature belongs to the paid editions (or the given content, e.g. the licence expired). */
class VipVersionTipDialogFragment : DialogFragment() {

    var content: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.view_vip_version_tip, FrameLayout(inflater.context), true)
        content?.let { view.findViewById<TextView>(R.id.tv_vip_version_tip_content).text = it }
        view.findViewById<View>(R.id.tv_vip_version_tip_ok).setOnClickListener { dismiss() }
        return view
    }
}
