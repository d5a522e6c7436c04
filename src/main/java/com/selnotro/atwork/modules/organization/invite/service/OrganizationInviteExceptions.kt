package com.selnotro.atwork.modules.organization.invite.service

/** The logged-in identity changed while an invite request was running; its result is dropped. */
class OrganizationInviteIdentityChangedException : IllegalStateException("Organization invite identity changed")

/** A newer preflight for the same organization and user started; this one must not write the cache. */
class OrganizationInvitePreflightSupersededException : IllegalStateException("Organization invite preflight superseded")
