package com.selnotro.atwork.modules.contact.route

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.infrastructure.model.SourceContext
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

    /** The card's screen (opened from the source given) of the user of that id and domain, handed to route when the user is known. */
    @JvmStatic
    fun routePersonalInfo(
        context: Context, sourceContext: SourceContext?, orgCode: String?, employeeId: String?,
        userId: String?, domainId: String?, sourceName: String?, route: (Intent) -> Unit,
    ) {
        UserManager.queryUserByUserId(context, userId, domainId) { user ->
            user?.let { route(PersonalInfoActivity.getIntent(context, it)) }
        }
    }
}
