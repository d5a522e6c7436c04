/*
 * Sends organization events inside the app through LocalBroadcastManager, each under a fixed
 * action string, so only receivers registered with that same manager get them.
 */
@file:JvmName("OrganizationEventDispatcher")

package com.selnotro.atwork.modules.organization.event

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selnotro.atwork.manager.OrganizationManager

fun dispatchOrganizationCurrentChangedEvent(context: Context) {
    val intent = Intent("EVENT_ORGANIZATION_CURRENT_CHANGED")

    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
}


fun dispatchOrganizationCheckUpdateEvent(context: Context, orgUpdateResult: OrganizationManager.CheckOrgUpdateResult) {
    val intent = Intent("EVENT_ORGANIZATION_CHECK_UPDATE").apply{
        // The extra key is the Class's toString(), which starts with "class ", not getName(), so
        // receivers must build the key the same way.
        putExtra(OrganizationManager.CheckOrgUpdateResult::class.java.toString(), orgUpdateResult)
    }

    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
}

fun dispatchOrganizationInvitePreflightUpdatedEvent(context: Context, orgCode: String) {
    val intent = Intent("EVENT_ORGANIZATION_INVITE_PREFLIGHT_UPDATED").apply {
        // Receivers can compare this orgCode with matchesOrganizationEvent to ignore other
        // organizations' events.
        putExtra("orgCode", orgCode)
    }

    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
}

fun dispatchOrganizationTreeShouldRefreshEvent(context: Context, orgCode: String) {
    val intent = Intent("EVENT_ORGANIZATION_TREE_SHOULD_REFRESH").apply {
        putExtra("orgCode", orgCode)
    }

    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
}
