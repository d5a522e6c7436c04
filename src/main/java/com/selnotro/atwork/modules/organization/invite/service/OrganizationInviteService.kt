/*
 * Exposes organization invite operations as one singleton entry point, which Java can also call
 * through @JvmStatic. Permission preflight, cached permission, invite card and invite actions go
 * to one facade that combines a preferences store, an API gateway and an event publisher. Email
 * and SMS channel settings go to a second facade with its own gateway. Both facades receive the
 * backend switch and the login identity as functions, so each call gets the current values rather
 * than ones captured at construction. Nullable org codes are turned into empty strings before
 * being passed on.
 */
package com.selnotro.atwork.modules.organization.invite.service

import com.velbevan.ktx.coroutine.getCoroutineScope
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationBatchEmployeesResult
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationEmailInviteConfig
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationSmsInviteConfig
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationSmsTestRequest
import com.selnotro.atwork.api.sdk.organization.invite.model.SaveOrganizationEmailInviteConfigRequest
import com.selnotro.atwork.api.sdk.organization.invite.model.SaveOrganizationSmsInviteConfigRequest
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.organization.invite.model.CachedOrganizationInvitePermission
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteIdentity
import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers

object OrganizationInviteService {

    /**
     * Built on first use, so the application context and preferences store are only touched once
     * something calls into the service.
     */
    private val facade by lazy {
        OrganizationInviteServiceFacade(
            backendEnabled = { AtworkConfig.MODULARIZATION_CONFIG.isBackendModularizationEnabled() },
            identityProvider = ::currentIdentity,
            store = PreferencesOrganizationInviteStore(ctxApp),
            gateway = ApiOrganizationInviteGateway(),
            eventPublisher = AndroidOrganizationInviteEventPublisher(ctxApp),
        )
    }

    /**
     * Runs the facade's preflight refresh on the given scope with IO and main dispatchers; because
     * of the bound reference facade::refreshPreflight, initializing this bridge also initializes
     * facade.
     */
    private val asyncBridge by lazy {
        OrganizationInviteAsyncBridge(
            scope = ctxApp.getCoroutineScope(),
            ioDispatcher = Dispatchers.IO,
            mainDispatcher = Dispatchers.Main,
            refreshPreflight = facade::refreshPreflight,
        )
    }

    /**
     * Kept separate from facade and given no store or event publisher, only the backend switch,
     * identity and its own channel gateway.
     */
    private val channelFacade by lazy {
        OrganizationInviteChannelServiceFacade(
            backendEnabled = { AtworkConfig.MODULARIZATION_CONFIG.isBackendModularizationEnabled() },
            identityProvider = ::currentIdentity,
            gateway = ApiOrganizationInviteChannelGateway(),
        )
    }

    @JvmStatic
    fun refreshPreflightAsync(orgCode: String, callback: OrganizationInvitePreflightCallback) {
        asyncBridge.refreshPreflight(orgCode, callback)
    }

    @JvmStatic
    fun getCachedPermission(orgCode: String): CachedOrganizationInvitePermission? =
        facade.getCachedPermission(orgCode)

    @JvmStatic
    fun canInvite(orgCode: String): Boolean = facade.canInvite(orgCode)

    @JvmStatic
    fun isInviteCardDismissed(): Boolean = facade.isInviteCardDismissed()

    @JvmStatic
    fun dismissInviteCard() {
        facade.dismissInviteCard()
    }

    /**
     * A null orgCode reaches the facade as an empty string; every nullable orgCode below is
     * converted the same way.
     */
    @JvmStatic
    suspend fun fetchInviteShareUrl(orgCode: String?): Result<String> =
        facade.fetchInviteShareUrl(orgCode.orEmpty())

    @JvmStatic
    suspend fun batchInvite(
        orgCode: String?,
        usernames: List<String>,
        phones: List<String>,
        emails: List<String>,
    ): Result<OrganizationBatchEmployeesResult> = facade.batchInvite(orgCode.orEmpty(), usernames, phones, emails)

    @JvmStatic
    suspend fun fetchEmailConfig(orgCode: String?): Result<OrganizationEmailInviteConfig?> =
        channelFacade.fetchEmailConfig(orgCode.orEmpty())

    @JvmStatic
    suspend fun saveEmailConfig(
        orgCode: String?,
        request: SaveOrganizationEmailInviteConfigRequest,
    ): Result<OrganizationEmailInviteConfig> = channelFacade.saveEmailConfig(orgCode.orEmpty(), request)

    @JvmStatic
    suspend fun fetchSmsConfig(orgCode: String?): Result<OrganizationSmsInviteConfig?> =
        channelFacade.fetchSmsConfig(orgCode.orEmpty())

    @JvmStatic
    suspend fun saveSmsConfig(
        orgCode: String?,
        request: SaveOrganizationSmsInviteConfigRequest,
    ): Result<OrganizationSmsInviteConfig> = channelFacade.saveSmsConfig(orgCode.orEmpty(), request)

    @JvmStatic
    suspend fun sendSmsTest(
        orgCode: String?,
        request: OrganizationSmsTestRequest,
    ): Result<Unit> = channelFacade.sendSmsTest(orgCode.orEmpty(), request)

    /**
     * Rebuilt from LoginUserInfo on every call. A missing domain id, username or token becomes an
     * empty string, while isLoggedIn comes directly from isLogin, so login state is carried by
     * that flag rather than by the strings.
     */
    private fun currentIdentity(): OrganizationInviteIdentity {
        val loginUserInfo = LoginUserInfo.getInstance()
        return OrganizationInviteIdentity(
            domainId = loginUserInfo.getLoginUserDomainId(ctxApp).orEmpty(),
            username = loginUserInfo.getLoginUserUserName(ctxApp).orEmpty(),
            accessToken = loginUserInfo.getLoginUserAccessToken(ctxApp).orEmpty(),
            isLoggedIn = loginUserInfo.isLogin(ctxApp),
        )
    }
}
