package com.selnotro.atwork.infrastructure.utils.encryption

import java.util.UUID

/** A fresh random value for one signed request: 32 lowercase hex characters. */
fun nonce(): String = UUID.randomUUID().toString().replace("-", "")
