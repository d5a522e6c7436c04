package com.velbevan.workplus.ui.component.dialogFragment

import android.content.DialogInterface

/**
 * The bottom sheet of choices by their texts: a tap reports the text chosen; one choice can be
 * written in another colour (e.g. the current one).
 */
class WorkplusBottomPopDialog : W6sSelectDialogFragment() {

    private var values: List<String> = emptyList()
    private var onCancelListener: (() -> Unit)? = null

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
