/*
 * Fetches federation users with GETs (a null body) through FederationNet and hands the answered
 * user to the listener on the main thread; failures reach the listener's fail path instead. The
 * JvmName lets Java call these as static methods of this class.
 */
@file:JvmName("FederationUserManagerJavaExtension")

package com.selnotro.atwork.modules.federation.manager

import android.content.Context
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.infrastructure.model.federation.FederationUser

/** The federation user of that id. */
fun FederationUserManager.queryFederationUser(context: Context, federationId: String, userId: String, listener: BaseNetWorkListener<FederationUser>) =
    FederationNet.request(FederationNet.url(context, "$federationId/users/$userId"), null, FederationUserResponse::class.java, listener) {
        // A success answer is expected to carry a user; the !! asserts it.
        listener.onSuccess(it.result!!)
    }

/** The logged-in user as that federation knows them. */
fun FederationUserManager.queryLoginFederationUser(context: Context, federationId: String, listener: BaseNetWorkListener<FederationUser>) =
    FederationNet.request(FederationNet.url(context, "$federationId/users/me"), null, FederationUserResponse::class.java, listener) {
        // The path segment "me" asks that federation for the caller identified by the access token
        // in the URL.
        listener.onSuccess(it.result!!)
    }
