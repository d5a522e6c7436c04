package com.velbevan.workplus.ui.component.dialogFragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.velbevan.workplus.ui.component.R

/**
 * The bottom sheet of choices by their texts: a tap reports the text chosen; one choice can be
 * written in another colour (e.g. the current one).
 */
class WorkplusBottomPopDialog : W6sSelectDialogFragment() {

    private var values: List<String> = emptyList()
    private var onCancelListener: (() -> Unit)? = null
    private var title: String? = null

    /** A line above the choices that says what they are for. */
    fun setTitle(title: String) {
        this.title = title
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        title?.let { text ->
            root.findViewById<LinearLayout>(R.id.ll_item_list).addView(TextView(root.context).apply {
                this.text = text
                gravity = Gravity.CENTER
                setPadding(0, 36, 0, 36)
            }, 0)
        }
        return root
    }

    /** The choice of that text is written in the colour given. */
    fun setItemTextValueColor(value: String, color: Int) {
        setTextColor(listOf(value), String.format("#%06X", 0xFFFFFF and color))
    }

    fun refreshData(vararg values: String) {
        this.values = values.toList()
        setData(CommonPopSelectData(this.values))
    }

    @JvmName("refreshDataArray")
    fun refreshData(values: Array<String>) = refreshData(*values)

    fun setItemOnListener(listener: (String) -> Unit) {
        setOnClickItemListener { _, value -> listener(value) }
    }

    /** Told the position and text of the choice tapped. */
    fun setOnItemClickListener(listener: (Int, String?) -> Unit) {
        setOnClickItemListener { position, value -> listener(position, value) }
    }

    fun setItemTextColor(index: Int, color: Int) {
        values.getOrNull(index)?.let { setTextColor(listOf(it), String.format("#%06X", 0xFFFFFF and color)) }
    }

    /** Told when the sheet is dismissed without a choice. */
    fun setOnCancelListener(listener: () -> Unit) {
        onCancelListener = listener
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancelListener?.invoke()
    }
}
