// Provisional (login helper): may be replaced by the mail part's version
package com.selnotro.atwork.modules.email

import android.content.Context

/** The mail module. */
object W6sAppEmail {

    /** Whether the user has mail in the app; none until the mail part comes. */
    fun hasEmailScope(context: Context): Boolean = false
}
