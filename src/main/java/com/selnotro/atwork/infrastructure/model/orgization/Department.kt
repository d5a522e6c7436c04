package com.selnotro.atwork.infrastructure.model.orgization

import java.io.Serializable

/** A department of an organisation, as a screen is handed it. */
class Department(
    val orgCode: String = "",
    val id: String = "",
    val name: String = "",
) : Serializable
