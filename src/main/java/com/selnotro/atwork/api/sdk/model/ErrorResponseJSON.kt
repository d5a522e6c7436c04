package com.selnotro.atwork.api.sdk.model

/** An answer read only for its status and message. */
class ErrorResponseJSON : BasicResponseJSON()
