/*
 * Hosts a PinMessagesFragment, and startActivity puts the chat session in the intent as a
 * Parcelable under INTENT_SESSION. The cast to Parcelable throws when the Session given does not
 * implement it.
 */
package com.selnotro.atwork.modules.pin.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.pin.fragment.PinMessagesFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** The messages pinned in a chat (PinMessagesFragment; the extras are its arguments). */
class PinMessagesActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = PinMessagesFragment()

    companion object {
        fun startActivity(context: Context, session: Session) {
            context.startActivity(Intent(context, PinMessagesActivity::class.java).putExtra("INTENT_SESSION", session as android.os.Parcelable))
        }
    }
}
