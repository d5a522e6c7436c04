package com.selnotro.atwork.infrastructure.model.speedUp

/** The network acceleration SDKs. */
enum class SpeedUpSdk {
    WANGSU,
}
