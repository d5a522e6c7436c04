package com.selnotro.atwork.modules.email

import android.app.Activity

/** Where and how the mail module's main screen opens: the screen that opens it, the mail entry's id and its switches. */
class RouteMainContext(val activity: Activity, val emailId: String, vararg val switches: Boolean)
