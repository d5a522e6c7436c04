package com.selnotro.atwork.api.sdk.auth.model

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** The answer to a password check: status 0 when the password is the user's. */
class AuthResponseJson : BasicResponseJSON()
