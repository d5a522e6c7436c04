package com.selnotro.atwork.infrastructure.newmessage.model

/** Whether the user passed the check a TFA or classified message asks for (ChatPostMessage.mCheck). */
enum class CheckStatus(val value: Int) {
    NOT_CHECK(0),
    CHECK(1)
}
