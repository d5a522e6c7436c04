/*
 * Checks a typed gesture code against the stored digest. On a match it clears the router's state
 * with the current time, finishes, and lets the router carry on with its pending action. On a miss
 * it raises the persisted failure count, and once the router reports the gesture forbidden it
 * sends the user to the fallback login. Back cancels through the router and moves the task to the
 * background.
 */
package com.selnotro.atwork.modules.gesturecode.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationFallbackLoginActivity
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.support.AtworkBaseActivity
import java.security.MessageDigest

/**
 * The gesture lock: the right gesture passes it and the screen change that waited goes on; each
 * wrong one counts, and the third in a row leads to the fallback login. Back turns it down.
 */
class GestureCodeLockActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.fragment_gesture_code_lock)
        val tip = findViewById<TextView>(R.id.tv_gesture_code_tip)
        tip.setText(R.string.gesture_code_lock_tip)
        val input = findViewById<EditText>(R.id.et_gesture_code)
        findViewById<TextView>(R.id.btn_gesture_code_confirm).setOnClickListener {
            val shareInfo = PersonalShareInfo.getInstance()
            // Only digests are compared; the comparison matches because the setup screen stored
            // the digest of the same digits.
            if (digest(input.text.toString()) == shareInfo.getLockCode(this)) {
                BiometricAuthenticationRouter.clear(System.currentTimeMillis())
                // finish only schedules the closing, so the activity can still serve as the
                // context for the router's action.
                finish()
                BiometricAuthenticationRouter.action(this)
                return@setOnClickListener
            }
            // The count is raised before the forbidden check, so that check already includes this
            // failure.
            shareInfo.setGestureCodeLockFailContinuousCount(this, shareInfo.getGestureCodeLockFailContinuousCount(this) + 1)
            input.setText("")
            if (BiometricAuthenticationRouter.isGestureCodeForbidden()) {
                BiometricAuthenticationFallbackLoginActivity.routeBiometricAuthenticationFallbackLogin(this)
                finish()
            } else {
                tip.setText(R.string.gesture_code_wrong)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        BiometricAuthenticationRouter.cancel(this)
        moveTaskToBack(true)
    }

    companion object {
        @JvmStatic
        fun getLockIntent(context: Context): Intent = Intent(context, GestureCodeLockActivity::class.java)

        /** The code as kept: the SHA-256 of its dots. */
        fun digest(code: String): String =
            MessageDigest.getInstance("SHA-256").digest(code.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
