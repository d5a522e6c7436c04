package com.selnotro.atwork.modules.app.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.modules.app.model.WebRightButton
import org.json.JSONArray

/**
 * The buttons at one side of a web page's title bar: the default "more" button, or the buttons the
 * page set (each group shows its first button). A button runs its script or a built-in action.
 */
class WebTitleBarRightButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnActionListener {
        fun onScriptAction(script: String)
        fun onSystemAction(type: String)
    }

    private var listener: OnActionListener? = null
    private var tint: Int? = null
    private var lightApp = false
    /** 1: the default button stays beside the page's buttons. */
    private var flag = 0
    private var unlocked = true

    init {
        gravity = Gravity.CENTER_VERTICAL
    }

    fun initDefaultRightBtn(listener: OnActionListener, tintColor: Int?) {
        this.listener = listener
        tint = tintColor
        resetShowUp()
    }

    /** Back to the default button alone. */
    fun resetShowUp() {
        removeAllViews()
        listener?.let { addButton(WebRightButton("⋯", "system", "pop_default"), it) }
    }

    fun refreshDefaultRightBtnUI(color: Int) {
        tint = color
        for (i in 0 until childCount) (getChildAt(i) as? TextView)?.setTextColor(color)
    }

    /** The page's groups of buttons ([[{title, action_type, value}, ...], ...], or one flat group). */
    fun setupWebRightButtonsFromJson(jsonArray: JSONArray, listener: OnActionListener): List<List<WebRightButton>> {
        this.listener = listener
        val groups = ArrayList<List<WebRightButton>>()
        for (i in 0 until jsonArray.length()) {
            val group = jsonArray.optJSONArray(i) ?: JSONArray().put(jsonArray.optJSONObject(i) ?: continue)
            val buttons = (0 until group.length()).mapNotNull { group.optJSONObject(it) }.map {
                WebRightButton(it.optString("title"), it.optString("action_type", "script"), it.optString("value"))
            }
            if (buttons.isNotEmpty()) groups.add(buttons)
        }
        return groups
    }

    fun isLightApp(lightApp: Boolean) {
        this.lightApp = lightApp
    }

    fun setFlag(flag: Int) {
        this.flag = flag
    }

    fun setWebRightButton(groups: List<List<WebRightButton>>) {
        val l = listener ?: return
        if (flag == 1) resetShowUp() else removeAllViews()
        groups.forEach { addButton(it.first(), l) }
    }

    fun lockButton(unlocked: Boolean) {
        this.unlocked = unlocked
    }

    private fun addButton(button: WebRightButton, l: OnActionListener) {
        val view = TextView(context)
        view.text = button.title
        view.setPadding(16, 0, 16, 0)
        tint?.let { view.setTextColor(it) }
        view.setOnClickListener {
            if (!unlocked) return@setOnClickListener
            if (button.isSystem) l.onSystemAction(button.value) else l.onScriptAction(button.value)
        }
        addView(view)
    }
}
