package com.velbevan.workplus.ui.component.dialogFragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.velbevan.workplus.ui.component.R

/**
 * A sheet of choices at the bottom of the screen with a cancel row under them. A tap on a choice
 * reports its position and text to the [OnClickItemListener] and closes the sheet.
 */
open class W6sSelectDialogFragment : DialogFragment() {

    fun interface OnClickItemListener {
        fun onClick(position: Int, value: String)
    }

    private var data: CommonPopSelectData? = null
    private var textContentCenter = false
    private var coloredValues: List<String> = emptyList()
    private var valueColor = 0
    private var onClickItemListener: OnClickItemListener? = null
    private var colorHandler: ((Int) -> Int)? = null

    /** Also gives the fragment its arguments (when it has none) for the caller's own keys. */
    fun setData(data: CommonPopSelectData): W6sSelectDialogFragment = apply {
        this.data = data
        if (arguments == null) arguments = Bundle()
    }

    private var dialogWidthDp = 0

    /** The sheet's width in dp (0: the screen's). */
    fun setDialogWidth(widthDp: Int): W6sSelectDialogFragment = apply { dialogWidthDp = widthDp }

    fun setTextContentCenter(center: Boolean): W6sSelectDialogFragment = apply { textContentCenter = center }

    /** Choices equal to one of [values] are written in [color] (#RRGGBB). */
    fun setTextColor(values: List<String>, color: String): W6sSelectDialogFragment = apply {
        coloredValues = values
        valueColor = Color.parseColor(color)
    }

    fun setOnClickItemListener(listener: OnClickItemListener): W6sSelectDialogFragment = apply { onClickItemListener = listener }

    /** Turns a colour resource into the colour shown (e.g. the skin's). */
    fun setColorHandler(handler: (Int) -> Int): W6sSelectDialogFragment = apply { colorHandler = handler }

    /** The colour of a choice that [setTextColor] did not name; null keeps the theme's. */
    protected open fun itemTextColor(): Int? = colorHandler?.invoke(R.color.skin_primary_text)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.w6s_dialog_fragment, container, false)
        val items = root.findViewById<LinearLayout>(R.id.ll_item_list)
        val current = data ?: CommonPopSelectData(emptyList(), null)
        current.dataList.forEachIndexed { position, value ->
            val item = inflater.inflate(R.layout.w6s_dialog_item_view, items, false)
            val text = item.findViewById<TextView>(R.id.tv_item_content)
            text.text = value
            text.gravity = if (textContentCenter) Gravity.CENTER else Gravity.START or Gravity.CENTER_VERTICAL
            (if (value in coloredValues) valueColor else itemTextColor())?.let { text.setTextColor(it) }
            item.findViewById<View>(R.id.iv_tick).visibility = if (value == current.selectValue) View.VISIBLE else View.GONE
            item.setOnClickListener {
                onClickItemListener?.onClick(position, value)
                dismiss()
            }
            items.addView(item)
        }
        root.findViewById<View>(R.id.tv_cancel).setOnClickListener { dialog?.cancel() ?: dismiss() }
        return root
    }

    private var onDismissListener: (() -> Unit)? = null

    /** Told when the sheet closes, after a choice or without one. */
    fun setOnDismissListener(listener: () -> Unit): W6sSelectDialogFragment = apply { onDismissListener = listener }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setLayout(if (dialogWidthDp > 0) (dialogWidthDp * resources.displayMetrics.density).toInt() else ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
    }
}
