package com.selnotro.atwork.modules.vipVersion.component

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.selnotro.atwork.R
import com.selnotro.atwork.utils.showVipVersionTipDialog

/**
 * The free edition's row in a list: what lies beyond it shows in the paid edition; a tap explains
 * it (the paid-edition tip).
 */
class FreeTipView(context: Context, private val fragmentManager: FragmentManager) : LinearLayout(context) {

    private val tipView = TextView(context).apply {
        gravity = Gravity.CENTER
        setPadding(0, 24, 0, 24)
        setTextColor(context.getColor(R.color.skin_secondary_text))
    }

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(tipView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        setOnClickListener { showVipVersionTipDialog(fragmentManager, true) }
    }

    fun refreshView() {
        tipView.setText(R.string.search_free_version_tip)
    }
}
