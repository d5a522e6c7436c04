package com.selnotro.atwork.modules.contact.route

import android.content.Context
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import com.selnotro.atwork.modules.contact.service.UserManager

/** Opens a person's card. */
object PersonalInfoRouter {

    /** The card of the user of that id and domain (as kept on this device, else the bare id). */
    @JvmStatic
    fun routePersonalInfo(context: Context, userId: String?, domainId: String?) {
        UserManager.queryUserByUserId(context, userId, domainId) { user ->
            user?.let { context.startActivity(PersonalInfoActivity.getIntent(context, it)) }
        }
    }
}
