/*
 * Records a new gesture lock code typed as digits. The first valid entry is held in memory. A
 * second, equal entry stores its SHA-256 digest, turns the lock on, resets the failure count and
 * closes the screen. An entry that differs starts the process over.
 */
package com.selnotro.atwork.modules.gesturecode.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.workplus.ui.component.AtworkToast

/** Sets the gesture lock up: a gesture of at least four dots, drawn twice alike, turns it on. */
class GestureCodeInputActivity : AtworkBaseActivity() {

    /**
     * Null means the next entry counts as the first one; the value is not saved, so recreating the
     * activity forgets it.
     */
    private var first: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.fragment_gesture_code_lock)
        val tip = findViewById<TextView>(R.id.tv_gesture_code_tip)
        tip.setText(R.string.gesture_code_input_tip)
        val input = findViewById<EditText>(R.id.et_gesture_code)
        findViewById<TextView>(R.id.btn_gesture_code_confirm).setOnClickListener {
            val code = input.text.toString()
            // The field is cleared on every tap, whether the entry is accepted or not.
            input.setText("")
            when {
                // A valid code has at least four digits from 1 to 9, none repeated: 1593 passes,
                // 1123 fails for the repeated 1, and 1203 fails for the 0.
                code.length < 4 || code.toSet().size != code.length || code.any { it !in '1'..'9' } ->
                    AtworkToast.showResToast(R.string.gesture_code_too_short)
                first == null -> {
                    first = code
                    tip.setText(R.string.gesture_code_input_again)
                }
                // A mismatch drops the first entry, so both entries must be typed again.
                first != code -> {
                    first = null
                    tip.setText(R.string.gesture_code_input_not_same)
                }
                else -> {
                    // The stored value is the digest from the lock screen, so its comparison sees
                    // the same string.
                    PersonalShareInfo.getInstance().setLockCode(this, GestureCodeLockActivity.digest(code))
                    PersonalShareInfo.getInstance().setLockCodeSetting(this, true)
                    // Resetting the count clears any failures left from an earlier code.
                    PersonalShareInfo.getInstance().setGestureCodeLockFailContinuousCount(this, 0)
                    finish()
                }
            }
        }
    }
}
