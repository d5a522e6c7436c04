package com.melletix.k9.interceptor

/** Asked by MessageBackendChain before a checked mail backend command runs: false refuses it. */
interface IBackendInterceptor {

    fun canHandleBackend(): Boolean
}
