package com.velbevan.workplus.module.chat.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.velbevan.workplus.module.chat.fragment.SelectMessagesFragment

/** Holds SelectMessagesFragment: a chat's messages to pick (those picked before marked); the picked ones are its result. */
class SelectMessagesActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = SelectMessagesFragment().apply { arguments = intent.extras }

    companion object {
        @JvmStatic
        fun getIntent(context: Context, sessionId: String, deliveryIds: List<String>?): Intent =
            Intent(context, SelectMessagesActivity::class.java).putExtra("DATA_SESSION_ID", sessionId)
                .putStringArrayListExtra("DATA_PRE_SELECT_LIST", ArrayList(deliveryIds.orEmpty()))
    }
}
