package com.selnotro.atwork.infrastructure.support

/** The engine behind a call: Agora calls, or meetings on the meeting server. */
enum class VoipSdkType {
    AGORA,
    WORKPLUS_MEET
}
