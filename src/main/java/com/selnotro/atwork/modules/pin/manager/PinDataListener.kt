package com.selnotro.atwork.modules.pin.manager

/** The pins asked for: fromNet when the server gave them, else what the device kept. */
interface PinDataListener<T> {
    fun onResult(result: T, fromNet: Boolean)
}
