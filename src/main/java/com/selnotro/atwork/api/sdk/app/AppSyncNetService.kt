/*
 * Builds the user's app-store URLs, sends each through the shared HttpURLConnectionComponent and,
 * when the exchange worked, parses the body into a typed response set back on the same HttpResult.
 * Every URL starts from base (the API root, then "users/" and the login user id) and ends with the
 * access token as a query parameter. The org parameter is the one passed in, or else the current
 * organisation. List answers go through parseApps, action answers through parseBasic, and each app
 * object through toApp. A body that fails to parse leaves a null response instead of throwing, so
 * callers must check it.
 */
package com.selnotro.atwork.api.sdk.app

import android.content.Context
import com.google.gson.JsonElement
import com.selnotro.atwork.api.sdk.app.responseJson.MyAppsOrRecentAppsResp
import com.selnotro.atwork.api.sdk.app.responseJson.QueryAppListInAppStoreResponse
import com.selnotro.atwork.infrastructure.model.app.LightApp
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.google.gson.Gson
import com.google.gson.JsonParser

/** The app-store requests of the logged-in user in the current organisation, sent on the calling thread. */
class AppSyncNetService private constructor() {

    companion object {
        /**
         * Created once, when the companion is first used; the private constructor makes
         * getInstance the only way to reach it.
         */
        private val instance = AppSyncNetService()

        @JvmStatic
        fun getInstance(): AppSyncNetService = instance
    }

    /** An answer whose result is a list of apps. */
    class AppListResponse : BasicResponseJSON() {
        var apps: List<App> = emptyList()
    }

    /**
     * One Gson serves toApp, parseBasic and fetchMyAppsSync.
     */
    private val gson = Gson()

    /**
     * Callers append a path such as "/apps?..." straight after the user id, so base must not end
     * with a slash.
     */
    private fun base(context: Context): String = UrlConstantManager.getInstance().verifyW6sApiUrl() +
        "users/" + LoginUserInfo.getInstance().getLoginUserId(context)

    private fun token(context: Context): String = LoginUserInfo.getInstance().getLoginUserAccessToken(context)

    private fun org(context: Context): String = PersonalShareInfo.getInstance().getCurrentOrg(context)

    /** The organisation's apps of a type ("service" for service accounts) that the user installed, a page of them. */
    fun queryInstalledAppsSync(context: Context, type: String, skip: Int, limit: Int): HttpResult {
        // type, skip and limit go into the query exactly as given.
        val url = base(context) + "/apps?org=${org(context)}&type=$type&installed=true&skip=$skip&limit=$limit&access_token=${token(context)}"
        return parseApps(HttpURLConnectionComponent.getInstance().getHttp(url))
    }

    /** The user's apps ("my apps"), in the user's order; withOrg: of the current organisation only. */
    fun fetchMyAppsSync(context: Context, withOrg: Boolean): HttpResult {
        // With withOrg false the org parameter is dropped and the query holds only the access
        // token.
        val url = base(context) + "/my-apps?" + (if (withOrg) "org=${org(context)}&" else "") + "access_token=${token(context)}"
        val result = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (result.isNetSuccess) {
            // runCatching turns a malformed body into a null response, not an exception.
            result.result(runCatching { gson.fromJson(result.result, MyAppsOrRecentAppsResp::class.java) }.getOrNull())
        }
        return result
    }

    /** The current organisation's app store: every app with the user's access to it. */
    fun fetchNewApps(context: Context): HttpResult {
        val url = base(context) + "/apps?org=${org(context)}&access_token=${token(context)}"
        val result = parseApps(HttpURLConnectionComponent.getInstance().getHttp(url))
        // Returns the result untouched when the exchange failed or the body did not parse, since
        // resultResponse is then not an AppListResponse.
        val apps = (result.resultResponse as? AppListResponse)?.apps ?: return result
        // Repackages the apps for the store screen; only the status and the app list are carried
        // over.
        return result.result(QueryAppListInAppStoreResponse().also {
            it.status = result.resultResponse.status
            it.result.appList = apps
        })
    }

    /** One app of the organisation (a LightApp for a web app) with the user's access to it. */
    fun queryAppSync(context: Context, appId: String, orgId: String?): HttpResult {
        // A null orgId falls back to the current organisation, as in the four action calls below.
        val url = base(context) + "/apps/$appId?org=${orgId ?: org(context)}&access_token=${token(context)}"
        val result = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (result.isNetSuccess) {
            result.result(runCatching {
                // The answer's result is a single object, so it is parsed by hand and wrapped in a
                // one-element list, letting callers read apps as they do for list endpoints.
                val json = JsonParser.parseString(result.result).asJsonObject
                AppListResponse().apply {
                    // A missing status throws inside runCatching, so the whole response becomes
                    // null.
                    status = json.get("status").asInt
                    message = json.get("message")?.takeIf { !it.isJsonNull }?.asString
                    // A result that is absent or not an object leaves apps empty.
                    json.get("result")?.takeIf { it.isJsonObject }?.let { apps = listOf(toApp(it)) }
                }
            }.getOrNull())
        }
        return result
    }

    /** Removes the app from the user's installed apps. */
    fun removeAppSync(context: Context, appId: String, orgId: String?): HttpResult {
        val url = base(context) + "/apps/$appId/remove?org=${orgId ?: org(context)}&access_token=${token(context)}"
        // Every parameter is in the URL; the body is an empty JSON object.
        return parseBasic(HttpURLConnectionComponent.getInstance().postHttp(url, "{}"))
    }

    /** Installs the app for the user. */
    fun installAppSync(context: Context, appId: String, orgId: String?): HttpResult {
        val url = base(context) + "/apps/$appId/install?org=${orgId ?: org(context)}&access_token=${token(context)}"
        return parseBasic(HttpURLConnectionComponent.getInstance().postHttp(url, "{}"))
    }

    /** Applies for access to the app, with the reason given. */
    fun applyAccessSync(context: Context, appId: String, orgId: String?, bundleId: String?, reason: String): HttpResult {
        // bundle_id is added even when it is null.
        val body = com.google.gson.JsonObject().apply { addProperty("reason", reason); addProperty("bundle_id", bundleId) }
        val url = base(context) + "/apps/$appId/applications?org=${orgId ?: org(context)}&access_token=${token(context)}"
        return parseBasic(HttpURLConnectionComponent.getInstance().postHttp(url, body.toString()))
    }

    /** Sends the user's feedback on the app. */
    fun feedbackSync(context: Context, appId: String, orgId: String?, content: String): HttpResult {
        val body = com.google.gson.JsonObject().apply { addProperty("content", content) }
        val url = base(context) + "/apps/$appId/feedbacks?org=${orgId ?: org(context)}&access_token=${token(context)}"
        return parseBasic(HttpURLConnectionComponent.getInstance().postHttp(url, body.toString()))
    }

    /**
     * An object whose "type" is "light" becomes a LightApp; a missing or other type gives a plain
     * App. AppBundles.wrapAppBundleData then runs on every parsed app.
     */
    private fun toApp(json: JsonElement): App =
        gson.fromJson(json, if ("light" == json.asJsonObject.get("type")?.asString) LightApp::class.java else App::class.java)
            .also { com.selnotro.atwork.infrastructure.model.app.AppBundles.wrapAppBundleData(it) }

    /**
     * Used for the action calls, whose answers carry only status and message.
     */
    private fun parseBasic(result: HttpResult): HttpResult {
        if (result.isNetSuccess) {
            result.result(runCatching { gson.fromJson(result.result, BasicResponseJSON::class.java) }.getOrNull())
        }
        return result
    }

    private fun parseApps(result: HttpResult): HttpResult {
        if (result.isNetSuccess) {
            val response = runCatching {
                val json = JsonParser.parseString(result.result).asJsonObject
                AppListResponse().apply {
                    status = json.get("status").asInt
                    message = json.get("message")?.takeIf { !it.isJsonNull }?.asString
                    // A missing "result" leaves apps empty. For example,
                    // {"status":0,"result":[{"type":"light"},{}]} gives two apps, the first a
                    // LightApp.
                    if (json.has("result")) {
                        // A "result" that is not an array throws, and runCatching then makes the
                        // whole response null.
                        apps = json.getAsJsonArray("result").map { toApp(it) }
                    }
                }
            }.getOrNull()
            // Skipped on a failed exchange, so the HttpResult keeps whatever failure data it
            // already had.
            result.result(response)
        }
        return result
    }
}
