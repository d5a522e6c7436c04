package com.selnotro.atwork.modules.biometricAuthentication.component

import android.app.Activity
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.velbevan.workplus.ui.component.AtworkToast

/** The dialogs of the second-factor and binding screens. */
object MultiFactorAuthPopDialog {

    /**
     * The server wants a graphic code before it sends an SMS code: the image (tap for a new one)
     * and its input; the typed code goes to onCaptcha.
     */
    @JvmStatic
    fun getSmsCodeWithCaptchaDialog(activity: Activity, onCaptcha: (String) -> Unit) {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_captcha, null)
        val ivCaptcha = view.findViewById<ImageView>(R.id.iv_captcha)
        val etCaptcha = view.findViewById<EditText>(R.id.et_captcha)
        LoginHelper.getSecureCodeRemote(ivCaptcha)
        ivCaptcha.setOnClickListener { LoginHelper.getSecureCodeRemote(ivCaptcha) }
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.captcha_title)
            .setView(view)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok_i_kown, null)
            .show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val captcha = etCaptcha.text.toString().trim()
            if (captcha.isEmpty()) {
                AtworkToast.showResToast(R.string.captcha_input)
                return@setOnClickListener
            }
            dialog.dismiss()
            onCaptcha(captcha)
        }
    }
}
