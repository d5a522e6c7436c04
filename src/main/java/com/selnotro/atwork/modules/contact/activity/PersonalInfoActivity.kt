/*
 * Shows a User passed as a Serializable extra: display name, username and phone as padded 17sp
 * text. getIntent puts the user under the same private key that onCreate reads.
 */
package com.selnotro.atwork.modules.contact.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.support.AtworkBaseActivity

/** A person's card: name, account and phone. */
class PersonalInfoActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra, or one that is not a User, falls back to an empty User so the screen
        // still opens.
        val user = intent.getSerializableExtra(DATA_USER) as? User ?: User()
        val padding = (16 * resources.displayMetrics.density).toInt()
        setContentView(TextView(this).apply {
            setPadding(padding, padding, padding, padding)
            textSize = 17f
            // Null fields are dropped, then empty ones, so a user with no phone shows two lines
            // and no blank one.
            text = listOfNotNull(user.showName, user.mUsername, user.mPhone).filter { it.isNotEmpty() }.joinToString("\n")
        })
    }

    companion object {
        private const val DATA_USER = "DATA_USER"

        @JvmStatic
        fun getIntent(context: Context, user: User): Intent =
            Intent(context, PersonalInfoActivity::class.java).putExtra(DATA_USER, user)
    }
}
