package com.selnotro.atwork.infrastructure.model.federation

import java.io.Serializable

/** A domain this one chats with (a federation), by its serial number. */
data class Federation(
    val serialNo: String,
    val name: String,
) : Serializable
