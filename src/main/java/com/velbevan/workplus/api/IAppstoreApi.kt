package com.velbevan.workplus.api

/** The app-store mode service: review test accounts. */
interface IAppstoreApi {

    fun isAppStoreTestAccount(username: String): Boolean
}
