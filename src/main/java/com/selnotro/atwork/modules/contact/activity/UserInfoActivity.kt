/*
 * Shows the username and user id of a User passed as a Serializable extra, centred on two lines;
 * getIntent also accepts a null user.
 */
package com.selnotro.atwork.modules.contact.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.support.AtworkBaseActivity

/** A user's profile: their name and id. */
class UserInfoActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the extra is missing or not a User.
        val user = intent.getSerializableExtra(DATA_USER) as? User
        setContentView(TextView(this).apply {
            // Each missing value becomes an empty string, so the two-line shape stays; a null user
            // gives only a line break.
            text = "${user?.mUsername ?: ""}\n${user?.mUserId ?: ""}"
            gravity = Gravity.CENTER
        })
    }

    companion object {
        private const val DATA_USER = "DATA_USER"

        @JvmStatic
        fun getIntent(context: Context, user: User?): Intent = Intent(context, UserInfoActivity::class.java).putExtra(DATA_USER, user)
    }
}
