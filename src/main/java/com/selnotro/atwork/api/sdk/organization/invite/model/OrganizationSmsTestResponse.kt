package com.selnotro.atwork.api.sdk.organization.invite.model

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** The answer to a test SMS: only its status counts. */
class OrganizationSmsTestResponse : BasicResponseJSON()
