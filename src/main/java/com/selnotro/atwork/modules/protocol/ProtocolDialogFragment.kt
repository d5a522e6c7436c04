/*
 * Configurable dialog whose setters only store values in fields; onViewCreated later reads them
 * and binds each view, so the setters must be called before the dialog is shown. A null text hides
 * its view, while the two buttons fall back to cancel and ok. Whether a tap outside closes it
 * comes from isColseOutSideView, and each click listener receives the text of the view that was
 * tapped.
 */
package com.selnotro.atwork.modules.protocol

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.selnotro.atwork.R

/**
 * An agreement dialog: title, text, up to two agreement links under it and a left and right
 * button. Each part shows only when it is set.
 */
class ProtocolDialogFragment : DialogFragment() {

    interface OnLeftBtnClickListener {
        fun onClick(item: String)
    }

    interface OnBrightBtnClickListener {
        fun onClick(item: String)
    }

    interface OnContentOtherClickListener {
        fun onClick(item: String)
    }

    interface OnContentThirdClickListener {
        fun onClick(item: String)
    }

    /**
     * The settings are plain fields, not fragment arguments, so when the system recreates the
     * fragment they are lost and their defaults show.
     */
    private var title: String? = null
    private var content: CharSequence? = null
    private var contentScrollable = false
    private var contentOther: String? = null
    private var contentThird: String? = null
    private var left: String? = null
    private var right: String? = null
    /**
     * A zero color means the underline was never set, so the line keeps the layout's look and the
     * height is ignored.
     */
    @ColorRes
    private var underLineColor = 0
    private var underLineHeight = 0
    private var closeOnOutside = false
    private var leftListener: OnLeftBtnClickListener? = null
    private var rightListener: OnBrightBtnClickListener? = null
    private var otherListener: OnContentOtherClickListener? = null
    private var thirdListener: OnContentThirdClickListener? = null

    fun setTitle(context: Context, @StringRes title: Int) = setTitle(context.getString(title))

    fun setTitle(title: String) {
        this.title = title
    }

    /**
     * With scrollable true, onViewCreated gives the content view a scrolling movement method, so
     * long text scrolls inside it.
     */
    fun setTvContent(content: CharSequence, scrollable: Boolean) {
        this.content = content
        contentScrollable = scrollable
    }

    /**
     * The text is resolved to a string at once, so the context is not kept.
     */
    fun setTvContentOther(context: Context, @StringRes text: Int) {
        contentOther = context.getString(text)
    }

    fun setTvContentThird(context: Context, @StringRes text: Int) {
        contentThird = context.getString(text)
    }

    fun setTvLeft(context: Context, @StringRes text: Int) {
        left = context.getString(text)
    }

    fun setTvRight(context: Context, @StringRes text: Int) {
        right = context.getString(text)
    }

    /**
     * heightPx is a pixel height, applied only together with a non-zero color.
     */
    fun setViewUnderLine(@ColorRes color: Int, heightPx: Int) {
        underLineColor = color
        underLineHeight = heightPx
    }

    /** Whether a tap outside the dialog closes it. */
    fun isColseOutSideView(close: Boolean) {
        closeOnOutside = close
    }

    fun setLeftOnclick(listener: OnLeftBtnClickListener) {
        leftListener = listener
    }

    fun setRightOnclick(listener: OnBrightBtnClickListener) {
        rightListener = listener
    }

    fun setContentOtherOnclick(listener: OnContentOtherClickListener) {
        otherListener = listener
    }

    fun setContentThirdOnclick(listener: OnContentThirdClickListener) {
        thirdListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.protocol_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        // Reads closeOnOutside once the view is created, so calling isColseOutSideView after the
        // dialog is shown changes nothing.
        dialog?.setCanceledOnTouchOutside(closeOnOutside)
        bind(view.findViewById(R.id.tv_protocol_title), title, null)
        bind(view.findViewById(R.id.tv_protocol_content), content, null)
        // Scrolling is added only when it was asked for, so by default the content view does not
        // scroll.
        if (contentScrollable) {
            view.findViewById<TextView>(R.id.tv_protocol_content).movementMethod = android.text.method.ScrollingMovementMethod()
        }
        // The other and third lines become clickable only when their text is set, because bind
        // attaches no listener to a hidden view.
        bind(view.findViewById(R.id.tv_protocol_content_other), contentOther) { otherListener?.onClick(it) }
        bind(view.findViewById(R.id.tv_protocol_content_third), contentThird) { thirdListener?.onClick(it) }
        // the buttons always show: without a text of their own they read cancel / ok
        bind(view.findViewById(R.id.tv_protocol_left), left ?: getString(R.string.cancel)) { leftListener?.onClick(it) }
        bind(view.findViewById(R.id.tv_protocol_right), right ?: getString(R.string.ok)) { rightListener?.onClick(it) }
        val underLine = view.findViewById<View>(R.id.v_protocol_under_line)
        // The color and the height are applied only for a non-zero color, so a height set alone
        // has no effect.
        if (underLineColor != 0) {
            underLine.setBackgroundColor(ContextCompat.getColor(view.context, underLineColor))
            underLine.layoutParams = underLine.layoutParams.apply { height = underLineHeight }
        }
    }

    override fun onStart() {
        super.onStart()
        // The width is DIALOG_WIDTH_DP converted to pixels by the screen density, for example 300
        // × 2.0 = 600 px. It is set in onStart, when the dialog's window exists.
        val width = (DIALOG_WIDTH_DP * resources.displayMetrics.density).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * A null text hides the view and returns before any listener is set. Otherwise the view shows
     * the text and, when onClick is given, passes that text as a string on each tap. An empty
     * string still counts as set and shows an empty view.
     */
    private fun bind(textView: TextView, text: CharSequence?, onClick: ((String) -> Unit)?) {
        if (text == null) {
            textView.visibility = View.GONE
            return
        }
        textView.visibility = View.VISIBLE
        textView.text = text
        onClick?.let { click -> textView.setOnClickListener { click(text.toString()) } }
    }

    private companion object {
        const val DIALOG_WIDTH_DP = 300
    }
}
