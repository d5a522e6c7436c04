package com.velbevan.ktx.collection

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/** True when the collection exists and holds at least one element. */
@OptIn(ExperimentalContracts::class)
fun <T> Collection<T>?.isNotNullAndEmpty(): Boolean {
    contract { returns(true) implies (this@isNotNullAndEmpty != null) }
    return !isNullOrEmpty()
}
