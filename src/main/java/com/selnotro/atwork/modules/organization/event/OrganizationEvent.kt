/*
 * Matches an event's org code against an expected one; a null or blank expected code never
 * matches.
 */
@file:JvmName("OrganizationEvent")

package com.selnotro.atwork.modules.organization.event

fun matchesOrganizationEvent(expectedOrgCode: String?, actualOrgCode: String?): Boolean {
    return !expectedOrgCode.isNullOrBlank() && expectedOrgCode == actualOrgCode
}
