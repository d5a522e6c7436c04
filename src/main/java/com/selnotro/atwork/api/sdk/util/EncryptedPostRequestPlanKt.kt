/*
 * Encrypts a POST body, by default with wrapAesEncrypt. It then checks that the result parses as
 * WalletEncryptRequestJson with a non-empty encrypt field, and returns it together with the
 * untouched original object as the signature target.
 */
@file:JvmName("EncryptedPostRequestPlanKt")

package com.selnotro.atwork.api.sdk.util

import com.selnotro.atwork.api.sdk.wallet_1.requestJson.WalletEncryptRequestJson
import com.selnotro.atwork.infrastructure.utils.JsonUtil

internal fun buildEncryptedPostRequestPlan(
    plaintextBody: Any,
    encryptBody: (Any) -> String = ::wrapAesEncrypt
): EncryptedPostRequestPlan {
    val encryptedBody = encryptBody(plaintextBody)
    val encryptedJson = requireNotNull(
        JsonUtil.fromJson(encryptedBody, WalletEncryptRequestJson::class.java)
    )

    // Fails with IllegalArgumentException when encrypt is null or empty, just as requireNotNull
    // does when parsing yields null.
    require(!encryptedJson.encrypt.isNullOrEmpty())

    return EncryptedPostRequestPlan(
        body = encryptedBody,
        signatureTarget = plaintextBody
    )
}
