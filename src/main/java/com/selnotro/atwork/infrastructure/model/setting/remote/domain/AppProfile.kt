// Provisional (start helper): owned by the api helper
package com.selnotro.atwork.infrastructure.model.setting.remote.domain

/** The app profile the server gives for the domain. */
class AppProfile
