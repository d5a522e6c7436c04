package com.selnotro.atwork.api.sdk.app.responseJson

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.app.App

/** The apps of the organisation's app store. */
class QueryAppListInAppStoreResponse : BasicResponseJSON() {

    var result: Result = Result()

    class Result {
        var appList: List<App> = emptyList()
    }
}
