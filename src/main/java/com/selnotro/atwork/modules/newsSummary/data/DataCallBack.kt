package com.selnotro.atwork.modules.newsSummary.data

/** Hears the row a user tapped. */
fun interface DataCallBack<T> {

    fun onResult(data: T)
}
