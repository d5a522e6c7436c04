package com.velbevan.workplus.api.login.spi

import android.content.Context

/** A step that other modules put into the login: run before the login completes. */
interface ILoginFlowProvider {

    suspend fun loginChain(context: Context, loginUsername: String?, password: String?): LoginChainResult

    /** Whether the login failure at the flow's end is this step's doing (it handled it). */
    fun actionFailOnFlowEnd(httpResultRaw: String): Boolean
}
