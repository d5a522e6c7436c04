package com.selnotro.atwork.modules.task.component

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

/** A sheet at the bottom of the screen showing the view given; a tap outside closes it. */
object TaskBottomPopDialog {

    @JvmStatic
    fun showBottomDialog(context: Context, contentView: View): Dialog = Dialog(context).apply {
        setContentView(contentView)
        setCanceledOnTouchOutside(true)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        show()
    }
}
