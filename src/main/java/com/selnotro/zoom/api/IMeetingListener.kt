package com.selnotro.zoom.api

/** The answer of a Zoom meeting call, told once. */
fun interface IMeetingListener<T> {
    fun onResult(result: T)
}
