/*
 * Exercises the app's signed and encrypted login request path against StubServers' API. setUp
 * resets the stub servers, initialises the app context and config, and turns SECRET_V2_API_ENABLED
 * on in the domain settings. requestPhoneCode posts a phone-code request with an AES-wrapped body
 * and postAuthRequest headers, decrypts the answer in place and parses it as JSON. The tests
 * compare the device secret the stub issued with the app's key, expire that secret, alter the body
 * after signing, and repeat with a logged-in session.
 */
package com.selnotro.atwork.api.sdk.auth

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.auth.model.LoginPhoneSecurityCodeRequest
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.doDecryptHttpResult
import com.selnotro.atwork.api.sdk.util.postAuthRequest
import com.selnotro.atwork.api.sdk.util.wrapAesEncrypt
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainEnvSetting
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainSettings
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.encryption.W6sAsymmetricEncryption
import com.selnotro.stub.ApiStub
import com.selnotro.stub.StubServers
import com.w6s.initCtxApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A1: device secret, signed and encrypted requests, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class DeviceSecretSignedRequestTest {

    /**
     * Getters, so each access reads the current application, stub and URL rather than a value
     * captured at construction.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    private val api get() = StubServers.api()
    private val url get() = UrlConstantManager.getInstance().loginPhoneSecurityCodeUrl

    @Before
    fun setUp() {
        StubServers.startAll()
        // reset after startAll clears the stub's state left by an earlier test.
        StubServers.reset()
        initCtxApp(context)
        AtworkConfig.init(context)
        AtworkConfig.getDeviceId()
        // as fetched from a server that takes device-signed (v2) requests
        DomainSettingsManager.getInstance().updateDomainSettings(context, DomainSettings().apply {
            domainId = AtworkConfig.DOMAIN_ID
            envsSettings = listOf(DomainEnvSetting().apply { mKey = "SECRET_V2_API_ENABLED"; mValue = "1" })
        })
    }

    /** As the login service asks for a phone code: signed, encrypted body, encrypted answer. */
    private fun requestPhoneCode(phone: String): JsonObject {
        val request = LoginPhoneSecurityCodeRequest(phone)
        val httpResult: HttpResult = HttpURLConnectionComponent.getInstance()
            .postHttp(url, wrapAesEncrypt(request), request, null, postAuthRequest(request))
        // isNetSuccess covers the transport; the status inside the decrypted body is what the
        // tests assert.
        assertTrue(httpResult.isNetSuccess)
        // httpResult.result is read only after this call, so the parse below sees the decrypted
        // text.
        doDecryptHttpResult(httpResult)
        return JsonParser.parseString(httpResult.result).asJsonObject
    }

    @Test
    fun anonymousDeviceSendsSignedEncryptedRequestAndReadsEncryptedAnswer() {
        val answer = requestPhoneCode("13800000001")

        assertEquals(answer.toString(), 0, answer["status"].asInt)
        assertTrue(answer["result"].asJsonObject["pin_id"].asString.isNotEmpty())
        // the key the app derived is the one the server issued to this device
        assertEquals(api.deviceSecrets[AtworkConfig.DEVICE_ID]!!.signKey, W6sAsymmetricEncryption.getDeviceAuthKey(context).signKey)
    }

    @Test
    fun staleSecretIsRefreshedAndTheRequestRetriedOnce() {
        requestPhoneCode("13800000002")
        val firstKey = api.deviceSecrets[AtworkConfig.DEVICE_ID]!!.signKey
        // This makes the old key stale; the next call succeeding with a different sign key shows
        // that a fresh secret was fetched and used.
        api.expireDeviceSecret(AtworkConfig.DEVICE_ID)

        val answer = requestPhoneCode("13800000003")

        assertEquals(answer.toString(), 0, answer["status"].asInt)
        assertNotEquals(firstKey, api.deviceSecrets[AtworkConfig.DEVICE_ID]!!.signKey)
    }

    @Test
    fun bodyChangedAfterSigningIsRefused() {
        val signed = LoginPhoneSecurityCodeRequest("13800000004")
        val headers = postAuthRequest(signed)
        // Headers are signed over one phone number while the body encrypts another, so the
        // signature cannot match the body.
        val body = wrapAesEncrypt(LoginPhoneSecurityCodeRequest("13900000000"))

        // This overload sends no request object, leaving only the mismatched body and headers.
        val httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, body, null, headers)

        assertEquals(ApiStub.BAD_SIGNATURE, JsonParser.parseString(httpResult.result).asJsonObject["status"].asInt)
    }

    @Test
    fun loggedInDeviceGetsItsSecretWithTheAccessToken() {
        // The session ties the token to this device and domain, so the login user set next is
        // accepted with that token.
        api.sessions["token-1"] = ApiStub.Session("user-1", AtworkConfig.DEVICE_ID, AtworkConfig.DOMAIN_ID)
        LoginUserInfo.getInstance().updateLoginUser(context, "user-1", "alice", "token-1")

        val answer = requestPhoneCode("13800000005")

        assertEquals(answer.toString(), 0, answer["status"].asInt)
        assertEquals(api.deviceSecrets[AtworkConfig.DEVICE_ID]!!.signKey, W6sAsymmetricEncryption.getDeviceAuthKey(context).signKey)
    }
}
