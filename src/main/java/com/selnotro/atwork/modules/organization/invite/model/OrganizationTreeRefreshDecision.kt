package com.selnotro.atwork.modules.organization.invite.model

/** What the organisation tree does on a refresh event: reload now, reload when shown again, or nothing. */
enum class OrganizationTreeRefreshDecision { RELOAD_NOW, MARK_PENDING, IGNORE }
