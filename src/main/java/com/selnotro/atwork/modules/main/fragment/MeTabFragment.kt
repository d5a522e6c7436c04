/*
 * Builds the Me tab in code: a vertical list of text rows inside a scroll view, each row opening
 * one screen when tapped. Six rows are always added in a fixed order. The mail row follows when
 * the user has the mail scope, and the developer row is added only in a debuggable build.
 */
package com.selnotro.atwork.modules.main.fragment

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.biometricAuthentication.activity.BindCredentialActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.BindPhoneActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationSettingsActivity
import com.selnotro.atwork.modules.biometricAuthentication.model.BindCredentialType
import com.selnotro.atwork.modules.dev.activity.DevSettingActivity
import com.selnotro.atwork.modules.email.W6sAppEmail
import com.selnotro.atwork.modules.email.activity.EmailTransparentActivity
import com.selnotro.atwork.modules.setting.activity.MessageNoticeDiagnosisActivity
import com.selnotro.atwork.modules.setting.activity.SystemDiagnosticsActivity
import com.velbevan.workplus.module.favorite.activity.FavoriteActivity

/** The main screen's Me tab: one row for each of the account's settings screens, the favourites, and the mailbox when the user has mail. */
class MeTabFragment : Fragment() {

    /**
     * The rows are rebuilt each time the view is created, so the mail row matches the user's mail
     * scope at that moment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // Inflates one row into list, gives it the given view id and sets its title. The row
        // layout's root must be a TextView, or the cast fails.
        fun row(id: Int, title: Int, open: (Context) -> Unit) {
            list.addView(inflater.inflate(R.layout.item_me_tab_row, list, false).apply {
                this.id = id
                (this as TextView).setText(title)
                // The open action receives the tapped view's context, not the fragment's.
                setOnClickListener { open(it.context) }
            })
        }
        row(R.id.me_row_bind_phone, R.string.me_bind_phone) { BindPhoneActivity.startBindPhoneActivity(it, false) }
        row(R.id.me_row_bind_email, R.string.me_bind_email) { it.startActivity(BindCredentialActivity.getIntent(it, BindCredentialType.EMAIL)) }
        row(R.id.me_row_biometric, R.string.me_biometric_protection) {
            BiometricAuthenticationSettingsActivity.startSetupBiometricAuthenticationSettingsActivity(it, 0)
        }
        row(R.id.me_row_favorite, R.string.favorite) { it.startActivity(FavoriteActivity.getIntent(it)) }
        row(R.id.me_row_system_diagnosis, R.string.system_diagnostics) { it.startActivity(SystemDiagnosticsActivity.getIntent(it)) }
        row(R.id.me_row_message_notice_diagnosis, R.string.message_notice_diagnosis) {
            it.startActivity(MessageNoticeDiagnosisActivity.getIntent(it))
        }
        if (W6sAppEmail.hasEmailScope(context)) {
            // Unlike the other rows, this one builds its intent from requireActivity(), so a tap
            // after the fragment has been detached throws.
            row(R.id.me_row_email, R.string.my_email) { it.startActivity(EmailTransparentActivity.getIntent(requireActivity())) }
        }
        // FLAG_DEBUGGABLE is one bit of applicationInfo.flags. A non-zero result of the bitwise
        // and means the build is debuggable, and only then is the developer row added.
        if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            row(R.id.me_row_dev_setting, R.string.me_dev_setting) { it.startActivity(DevSettingActivity.getIntent(it).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        }
        // The scroll view lets the rows scroll when together they are taller than the screen.
        return ScrollView(context).apply { addView(list) }
    }
}
