/*
 * Pairs an encrypted request body with the plaintext object that the signature covers.
 */
package com.selnotro.atwork.api.sdk.util

internal data class EncryptedPostRequestPlan(
    val body: String,
    val signatureTarget: Any
)
