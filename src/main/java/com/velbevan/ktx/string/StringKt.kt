package com.velbevan.ktx.string

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/** True when the text exists and is not empty. */
@OptIn(ExperimentalContracts::class)
fun CharSequence?.isNotNullAndEmpty(): Boolean {
    contract { returns(true) implies (this@isNotNullAndEmpty != null) }
    return !isNullOrEmpty()
}
