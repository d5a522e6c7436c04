/*
 * Provides the organization invite features: reading and refreshing invite permission, fetching a
 * share URL, batch inviting accounts, and hiding the invite card. Remote calls go through the
 * gateway only when the backend is enabled, the identity is logged in with a non-blank access
 * token, and the org code is non-blank. After each call the identity is read again, and the call
 * fails if it changed. Preflight results are cached in the store per domain, org and username, and
 * a token map lets only the newest concurrent preflight for a key write the cache and publish an
 * update.
 */
package com.selnotro.atwork.modules.organization.invite.service

import com.selnotro.atwork.api.sdk.organization.invite.OrganizationInviteApiException
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationBatchEmployeesAccounts
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationBatchEmployeesResult
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationPreflightResult
import com.selnotro.atwork.modules.organization.invite.model.CachedOrganizationInvitePermission
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteCacheKey
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteCardDismissKey
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteIdentity
import java.util.concurrent.ConcurrentHashMap

/**
 * Backend flag and identity are functions, so each call reads their current values.
 */
internal class OrganizationInviteServiceFacade(
    private val backendEnabled: () -> Boolean,
    private val identityProvider: () -> OrganizationInviteIdentity?,
    private val store: OrganizationInviteStore,
    private val gateway: OrganizationInviteGateway,
    private val eventPublisher: OrganizationInviteEventPublisher,
) {
    // Token of the newest preflight request per cache key; older requests must not write the cache.
    private val latestPreflightRequests = ConcurrentHashMap<OrganizationInviteCacheKey, Any>()

    suspend fun refreshPreflight(orgCode: String): Result<OrganizationPreflightResult> {
        val identity = validRemoteIdentity(orgCode) ?: return unavailableResult()
        return refreshPreflight(orgCode, identity)
    }

    /**
     * Unlike canInvite, this does not check the backend flag or login state. It returns null when
     * the identity is missing or the domain, username or org code is blank.
     */
    fun getCachedPermission(orgCode: String): CachedOrganizationInvitePermission? {
        val identity = identityProvider() ?: return null
        val key = cacheKey(identity, orgCode) ?: return null
        return store.readPermission(key)
    }

    /**
     * A cached true is ignored while the backend is disabled, and a missing cache entry counts as
     * false.
     */
    fun canInvite(orgCode: String): Boolean {
        if (!backendEnabled()) return false
        return getCachedPermission(orgCode)?.canInvite == true
    }

    /**
     * A missing identity, or a blank domain or username, counts as not dismissed.
     */
    fun isInviteCardDismissed(): Boolean {
        val identity = identityProvider() ?: return false
        val key = cardDismissKey(identity) ?: return false
        return store.isCardDismissed(key)
    }

    fun dismissInviteCard() {
        val identity = identityProvider() ?: return
        val key = cardDismissKey(identity) ?: return
        store.dismissCard(key)
    }

    suspend fun fetchInviteShareUrl(orgCode: String): Result<String> {
        val identity = validRemoteIdentity(orgCode) ?: return unavailableResult()
        return runCatching {
            val shareUrl = gateway.fetchShareUrl(orgCode, identity)
            // The identity is checked before the URL, so an identity change is reported even when
            // the URL is blank.
            ensureIdentityCurrent(identity)
            check(shareUrl.isNotBlank()) { "Organization invite share URL is empty" }
            shareUrl
        }
    }

    suspend fun batchInvite(
        orgCode: String,
        usernames: List<String>,
        phones: List<String>,
        emails: List<String>,
    ): Result<OrganizationBatchEmployeesResult> {
        val identity = validRemoteIdentity(orgCode) ?: return unavailableResult()
        // Entries are trimmed and blanks are dropped before counting, but duplicates are kept. For
        // example, usernames [" a ", ""] and emails ["x"] give a total of 2.
        val validUsernames = usernames.asSequence().map { it.trim() }.filter { it.isNotEmpty() }.toList()
        val validPhones = phones.asSequence().map { it.trim() }.filter { it.isNotEmpty() }.toList()
        val validEmails = emails.asSequence().map { it.trim() }.filter { it.isNotEmpty() }.toList()
        val total = validUsernames.size + validPhones.size + validEmails.size
        // A combined total of 0 or more than 10 fails without calling the gateway.
        if (total !in 1..10) {
            return Result.failure(IllegalArgumentException("Invalid organization invite accounts"))
        }
        return runCatching {
            val result = gateway.batchInviteMixed(orgCode, validUsernames, validPhones, validEmails, identity)
            ensureIdentityCurrent(identity)
            if (result.shouldRefreshOrganization()) {
                // The refresh's own Result is ignored, so a failed preflight does not fail the
                // invite. The identity check after it still can.
                refreshPreflight(orgCode, identity)
                ensureIdentityCurrent(identity)
                eventPublisher.dispatchTreeShouldRefresh(orgCode)
            }
            result
        }
    }

    private suspend fun refreshPreflight(
        orgCode: String,
        identity: OrganizationInviteIdentity,
    ): Result<OrganizationPreflightResult> {
        // The key is null when the domain, username or org code is blank. In that case no token is
        // registered, the superseded check is skipped, and writePermission does nothing.
        val requestKey = cacheKey(identity, orgCode)
        var requestToken: Any? = null
        if (requestKey != null) {
            // A fresh object serves as the token and is compared by reference.
            requestToken = Any()
            latestPreflightRequests[requestKey] = requestToken
        }
        return try {
            val result = gateway.fetchPreflight(orgCode, identity)
            ensureIdentityCurrent(identity)
            // If a newer request for the same key replaced the token during the fetch, this
            // throws. The Throwable branch returns that as a failure, and nothing is written.
            ensureLatestPreflightRequest(requestKey, requestToken)
            writePermission(identity, orgCode, canInvite = result.hasInviteIdentity(), onlySelf = result.onlySelf == true)
            eventPublisher.dispatchPreflightUpdated(orgCode)
            Result.success(result)
        } catch (error: OrganizationInviteApiException) {
            // A denied permission is cached as canInvite false. If that write is blocked by an
            // identity change or a newer request, the blocking error is returned instead of the
            // API error.
            if (error.isPermissionDenied) {
                runCatching {
                    ensureIdentityCurrent(identity)
                    ensureLatestPreflightRequest(requestKey, requestToken)
                    writePermission(identity, orgCode, canInvite = false, onlySelf = false)
                    eventPublisher.dispatchPreflightUpdated(orgCode)
                }.onFailure { cacheError ->
                    return Result.failure(cacheError)
                }
            }
            Result.failure(error)
        } catch (error: Throwable) {
            Result.failure(error)
        } finally {
            if (requestKey != null && requestToken != null) {
                // The two-argument remove deletes the entry only while it still maps to this
                // token, so a newer request's token stays.
                latestPreflightRequests.remove(requestKey, requestToken)
            }
        }
    }

    private fun ensureLatestPreflightRequest(requestKey: OrganizationInviteCacheKey?, requestToken: Any?) {
        if (requestKey != null && latestPreflightRequests[requestKey] !== requestToken) {
            throw OrganizationInvitePreflightSupersededException()
        }
    }

    private fun writePermission(
        identity: OrganizationInviteIdentity,
        orgCode: String,
        canInvite: Boolean,
        onlySelf: Boolean,
    ) {
        val key = cacheKey(identity, orgCode) ?: return
        store.writePermission(key, CachedOrganizationInvitePermission(canInvite, onlySelf))
    }

    private fun ensureIdentityCurrent(expected: OrganizationInviteIdentity) {
        // The fixed non-blank org code makes this check only the backend flag, login and token. A
        // null result never equals expected, so it throws.
        val current = validRemoteIdentity("identity-check")
        if (current != expected) {
            throw OrganizationInviteIdentityChangedException()
        }
    }

    private fun validRemoteIdentity(orgCode: String): OrganizationInviteIdentity? {
        val identity = identityProvider() ?: return null
        if (!backendEnabled() || !identity.isLoggedIn || identity.accessToken.isNullOrBlank() || orgCode.isBlank()) {
            return null
        }
        return identity
    }

    private fun cacheKey(identity: OrganizationInviteIdentity?, orgCode: String): OrganizationInviteCacheKey? {
        val resolvedIdentity = identity ?: return null
        if (resolvedIdentity.domainId.isNullOrBlank() || resolvedIdentity.username.isNullOrBlank() || orgCode.isBlank()) {
            return null
        }
        return OrganizationInviteCacheKey(
            domainId = resolvedIdentity.domainId,
            orgCode = orgCode,
            username = resolvedIdentity.username,
        )
    }

    private fun cardDismissKey(identity: OrganizationInviteIdentity?): OrganizationInviteCardDismissKey? {
        val resolvedIdentity = identity ?: return null
        if (resolvedIdentity.domainId.isNullOrBlank() || resolvedIdentity.username.isNullOrBlank()) return null
        return OrganizationInviteCardDismissKey(
            domainId = resolvedIdentity.domainId,
            username = resolvedIdentity.username,
        )
    }

    private fun <T> unavailableResult(): Result<T> {
        return Result.failure(IllegalStateException("Organization invite is unavailable"))
    }

    /**
     * Invite is allowed when the admin has any non-blank userId, username or identifier. A null
     * result or a null admin gives false.
     */
    private fun OrganizationPreflightResult?.hasInviteIdentity(): Boolean {
        val admin = this?.admin ?: return false
        return !admin.userId.isNullOrBlank() || !admin.username.isNullOrBlank() || !admin.identifier.isNullOrBlank()
    }

    private fun OrganizationBatchEmployeesResult.shouldRefreshOrganization(): Boolean {
        // Refresh is needed when at least one account succeeded or no existing accounts were
        // reported. For example, no successes and a null exists gives true, while no successes and
        // one existing phone gives false.
        return !successes.isEmpty() || exists.isEmpty()
    }

    /**
     * Null accounts, or all three lists null or empty, count as empty.
     */
    private fun OrganizationBatchEmployeesAccounts?.isEmpty(): Boolean {
        if (this == null) return true
        return usernames.isNullOrEmpty() && phones.isNullOrEmpty() && emails.isNullOrEmpty()
    }
}
