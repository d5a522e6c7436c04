package com.prirator.api

import com.prirator.api.request.DocCommonReq
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent

/** Docs-centre requests that answer the raw result (run on the calling thread). */
class DocsApiService private constructor() {

    /** An operation ("ops") on the request's item, or on its volume when no item is named; the request's params are the body. */
    fun doFileByOps(request: DocCommonReq): HttpResult {
        val urls = DocsCenterUrlConstantManager.getInstance()
        val url = if (request.itemId.isNotEmpty()) urls.doDocItemByOps(request) else urls.doFileByOps(request)
        return HttpURLConnectionComponent.getInstance().postHttp(url, request.params.ifEmpty { "{}" })
    }

    companion object {
        private val instance = DocsApiService()

        fun getInstance(): DocsApiService = instance
    }
}
