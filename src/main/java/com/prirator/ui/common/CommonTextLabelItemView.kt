/*
 * Shows one label row, with left and right text and an optional drawable beside each. The row
 * inflates its layout into itself. setTextLabel passes each side's text, resource and position to
 * setTextDrawable, which places the drawable on the side that pos names.
 */
package com.prirator.ui.common

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import com.velbevan.workplus.ui.component.R

class CommonTextLabelItemView(context: Context): RelativeLayout(context) {

    val leftLabel: TextView
    val rightLabel: TextView


    init {
        // Inflating with this as the root attaches the layout and returns this view, so the
        // lookups below find the inflated children.
        val binding = LayoutInflater.from(context).inflate(R.layout.item_common_text, this)
        leftLabel = binding.findViewById(R.id.tv_left_label)
        rightLabel = binding.findViewById(R.id.tv_right_label)
    }

    fun setTextLabel(commonTextLabel: CommonTextLabel) {
        setLeftText(commonTextLabel.leftText, commonTextLabel.leftDrawableRes, commonTextLabel.leftDrawablePos)
        setRightText(commonTextLabel.rightText, commonTextLabel.rightDrawableRes, commonTextLabel.rightDrawablePos)
    }

    private fun setLeftText(text: String, resId: Int, pos: Int) {
        leftLabel.text = text
        setTextDrawable(leftLabel, resId, pos)
    }

    private fun setRightText(text: String, resId: Int, pos: Int) {
        rightLabel.text = text
        setTextDrawable(rightLabel, resId, pos)
    }

    // pos: 1 = left, 2 = top, 3 = right, 4 = bottom; anything else clears the drawables
    private fun setTextDrawable(textView: TextView, res: Int, pos: Int) {

        // Drawables are cleared outright rather than skipped, so a reused row does not keep an
        // icon from an earlier item.
        if(res == -1) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            return
        }

        // The tip/label constructor passes pos 3, so its indicator icon ends up to the right of
        // the value text.
        when(pos) {
            1 -> {
                textView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(res), null, null, null)
            }
            2 -> {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(res), null, null)
            }
            3 -> {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(res), null)
            }
            4 -> {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, resources.getDrawable(res))
            }
            else -> {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }
    }
}
