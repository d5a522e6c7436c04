package com.selnotro.meet.api

/** The answer of a meeting call, told once. */
fun interface IMeetListener<T> {
    fun onResult(result: T)
}
