/*
 * Binds dialog_app_apply_access. The private constructor takes the inflated LinearLayout root, and
 * each property resolves one view by id as the object is built, in declaration order. The
 * companion's inflate functions are the only way to create it.
 */
package com.selnotro.atwork.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.selnotro.atwork.R

/** Binding of dialog_app_apply_access: applying for an app's access. */
class DialogAppApplyAccessBinding private constructor(private val rootView: LinearLayout) : ViewBinding {

    /**
     * Each property is a non-null type assigned from findViewById, so a missing id throws when the
     * binding is constructed rather than later.
     */
    val ivAppIcon: ImageView = rootView.findViewById(R.id.iv_app_icon)
    val tvAppName: TextView = rootView.findViewById(R.id.tv_app_name)
    val ivClose: TextView = rootView.findViewById(R.id.iv_close)
    val tvApplyTipLabel: TextView = rootView.findViewById(R.id.tv_apply_tip_label)
    val tvApplyReasonLabel: TextView = rootView.findViewById(R.id.tv_apply_reason_label)
    val edAppApplyReason: EditText = rootView.findViewById(R.id.ed_app_apply_reason)
    val tvReasonNumber: TextView = rootView.findViewById(R.id.tv_reason_number)
    val tvCancel: TextView = rootView.findViewById(R.id.tv_cancel)
    val tvApply: TextView = rootView.findViewById(R.id.tv_apply)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DialogAppApplyAccessBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogAppApplyAccessBinding {
            val root = inflater.inflate(R.layout.dialog_app_apply_access, parent, false)
            // With attachToParent true but no parent, the view is simply not attached.
            if (attachToParent) parent?.addView(root)
            return DialogAppApplyAccessBinding(root as LinearLayout)
        }
    }
}
