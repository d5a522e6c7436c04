/*
 * Runs a suspending preflight refresh for an organization code on the IO dispatcher and hands its
 * outcome to a callback on the main dispatcher. The method launches in the injected scope, turns
 * any thrown exception into a failed Result, then switches context to route that Result to
 * onSuccess or onFailure.
 */
package com.selnotro.atwork.modules.organization.invite.service

import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationPreflightResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OrganizationInviteAsyncBridge(
    private val scope: CoroutineScope,
    private val ioDispatcher: CoroutineDispatcher,
    private val mainDispatcher: CoroutineDispatcher,
    private val refreshPreflight: suspend (String) -> Result<OrganizationPreflightResult>
) {

    fun refreshPreflight(
        orgCode: String,
        callback: OrganizationInvitePreflightCallback
    ) {
        scope.launch(ioDispatcher) {
            // Wrapping the call means an exception from the lambda reaches the callback as
            // onFailure rather than escaping into the scope.
            val result = try {
                refreshPreflight(orgCode)
            } catch (e: Throwable) {
                Result.failure(e)
            }
            // The switch makes both callback paths run on the main dispatcher, not on the IO one.
            withContext(mainDispatcher) {
                result.fold(
                    onSuccess = callback::onSuccess,
                    onFailure = callback::onFailure
                )
            }
        }
    }
}
