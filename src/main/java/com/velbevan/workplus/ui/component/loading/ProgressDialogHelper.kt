package com.velbevan.workplus.ui.component.loading

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import com.velbevan.workplus.ui.component.R

/**
 * A loading dialog (spinner and an optional message) over [context]; nothing shows without a
 * context or over a closing activity. The back key closes it, a tap outside does not.
 */
class ProgressDialogHelper(private val context: Context?) {

    private var dialog: Dialog? = null

    @JvmOverloads
    fun show(message: String? = null) {
        val ctx = context ?: return
        if (ctx is Activity && (ctx.isFinishing || ctx.isDestroyed)) {
            return
        }
        val current = dialog ?: Dialog(ctx).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(LayoutInflater.from(ctx).inflate(R.layout.w6s_dialog_loading, null))
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCanceledOnTouchOutside(false)
            setOnCancelListener { if (finishWhenBackPress) (ctx as? Activity)?.finish() }
        }.also { dialog = it }
        current.findViewById<TextView>(R.id.loading_text).apply {
            text = message
            visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        if (!current.isShowing) {
            current.show()
        }
    }

    /** Shows it with [message]; the spinner stands for the given icon. */
    fun show(icon: Int, message: String?) = show(message)

    /** Shows it; [cancelable] false keeps it until dismissed, the back key included. */
    fun show(cancelable: Boolean) {
        show()
        dialog?.setCancelable(cancelable)
    }

    private var finishWhenBackPress = false

    /** With [finish] the back key that closes the dialog also closes its activity. */
    fun isNeedFinishWhenBackPress(finish: Boolean) {
        finishWhenBackPress = finish
    }

    /** Shows it with [message]; [cancelable] as in show(cancelable), the spinner stands for the given icon. */
    fun show(message: String?, cancelable: Boolean, icon: Int) {
        show(message)
        dialog?.setCancelable(cancelable)
    }

    /** Whether the dialog is up now. */
    fun isShowing(): Boolean = dialog?.isShowing == true

    fun dismiss() {
        dialog?.takeIf { it.isShowing }?.dismiss()
    }
}
