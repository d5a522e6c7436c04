/*
 * Sends federation requests and turns the answers into typed responses. url builds the address
 * from the API root, the path and the login access token. request runs the call on one background
 * thread and parses the body into the given BasicResponseJSON type. It then posts either onOk or
 * the error handler to the main thread.
 */
package com.selnotro.atwork.modules.federation.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.NetWorkFailListener
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.federation.FederationDiscussion
import com.selnotro.atwork.infrastructure.model.federation.FederationUser
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import java.util.concurrent.Executors

/** A federation discussion the server answered. */
class FederationDiscussionResponse : BasicResponseJSON() {
    @SerializedName("result")
    var result: FederationDiscussion? = null
}

/** A federation user the server answered. */
class FederationUserResponse : BasicResponseJSON() {
    @SerializedName("result")
    var result: FederationUser? = null
}

/** The federation requests (`federations/<serial no>/...`): sent in the background, answered on the main thread. */
internal object FederationNet {

    /**
     * A single thread, so requests run one at a time, in the order they were sent.
     */
    private val executor = Executors.newSingleThreadExecutor()

    private val main = Handler(Looper.getMainLooper())

    /**
     * Example: path "f1/users/me" gives the API root, then "federations/f1/users/me?access_token="
     * and the token. The path must carry no query of its own, since the token starts the query.
     */
    fun url(context: Context, path: String): String =
        UrlConstantManager.getInstance().verifyW6sApiUrl() + "federations/" + path + "?access_token=" +
            LoginUserInfo.getInstance().getLoginUserAccessToken(context)

    /** GET when body is null, else POST of the body as JSON; onOk gets the answer's result (null for none). */
    fun <R : BasicResponseJSON> request(url: String, body: Any?, type: Class<R>, listener: NetWorkFailListener, onOk: (R) -> Unit) {
        executor.execute {
            val http = HttpURLConnectionComponent.getInstance()
            val result = if (body == null) http.getHttp(url) else http.postHttp(url, Gson().toJson(body))
            if (result.isNetSuccess) {
                // Parsing is tried only when the transport worked; isRequestSuccess then decides
                // between onOk and the error path.
                result.result(NetGsonHelper.fromNetJson(result.result, type))
            }
            if (result.isRequestSuccess) {
                // The cast is unchecked; it holds when the type passed in matches R, as every
                // caller here pairs them.
                @Suppress("UNCHECKED_CAST")
                main.post { onOk(result.resultResponse as R) }
            } else {
                main.post { NetworkHttpResultErrorHandler.handleHttpError(NetworkHttpResultErrorHandler.toException(result), listener) }
            }
        }
    }
}
