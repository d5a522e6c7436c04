/*
 * Gson model of the my-apps answer: result.my_apps becomes a list of app, bundle and org ids, in
 * the server's order.
 */
package com.selnotro.atwork.api.sdk.app.responseJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** The user's apps, in the user's order. */
class MyAppsOrRecentAppsResp : BasicResponseJSON() {

    /**
     * The default applies only when "result" is absent; an explicit null in the JSON sets it to
     * null.
     */
    @SerializedName("result")
    var result: Result = Result()

    class Result {
        @SerializedName("my_apps")
        var myApps: List<MyApp> = emptyList()
    }

    class MyApp {
        @SerializedName("app_id")
        var appId: String = ""

        @SerializedName("bundle_id")
        var bundleId: String = ""

        @SerializedName("org_id")
        var orgId: String = ""
    }
}
