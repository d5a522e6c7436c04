/*
 * Wraps each blocking network call in a cold flow that runs when collected and either emits one
 * Bing or throws. bingOf is the shared check: the request must succeed, and its response must be a
 * BingResponse carrying a bing.
 */
package com.selnotro.atwork.modules.bing.repository

import android.content.Context
import com.selnotro.atwork.api.sdk.bing.BingNetService
import com.selnotro.atwork.api.sdk.bing.requestJson.EditBingRequest
import com.selnotro.atwork.api.sdk.bing.requestJson.PostBingRequest
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.w6s.model.bing.Bing
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Sends new and edited bings; each flow gives the bing as the server now has it, or fails. */
class NewBingRepository {

    fun newBing(context: Context, request: PostBingRequest): Flow<Bing> = flow {
        emit(bingOf(BingNetService.createBing(context, request)))
    }

    fun editBing(context: Context, bingId: String, request: EditBingRequest): Flow<Bing> = flow {
        emit(bingOf(BingNetService.editBing(context, bingId, request)))
    }

    private fun bingOf(result: HttpResult): Bing {
        val bing = (result.resultResponse as? BingNetService.BingResponse)?.bing
        if (!result.isRequestSuccess || bing == null) {
            // The status is the response's own, or -1 when there is none; the whole result travels
            // with the exception.
            throw HttpResultException(result.resultResponse?.status ?: -1, result.error, result)
        }
        return bing
    }
}
