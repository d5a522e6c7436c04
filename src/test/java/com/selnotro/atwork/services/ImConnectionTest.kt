/*
 * Tests the IM socket connection, with SmartTableTestEnv started for alice before each test. Tests
 * break the link by stopping and starting the stub IM server, change the network through the
 * network helper, and poll ImSocketService.sConnected together with the stub server's view of who
 * is online. The push checks send a message through the stub and require that it appears in
 * alice's session and is listed as acknowledged by alice.
 */
package com.selnotro.atwork.services

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.shared.EndPointInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.stub.StubServers
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.runStartedServices
import com.velbevan.workplus.module.table.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** A2: the IM connection after a login: pushes arrive and are acknowledged; a lost connection comes back after the back-off and on a network change; a refused secret is retried; its gates. */
@RunWith(RobolectricTestRunner::class)
class ImConnectionTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test, so every test begins with alice's session in place.
     */
    @Before
    fun aliceLoggedIn() {
        SmartTableTestEnv.start("alice")
    }

    /**
     * Sets the shadow ConnectivityManager's active network to a connected one of the given type
     * and broadcasts CONNECTIVITY_ACTION. It then idles the main looper so registered receivers
     * run before the caller continues.
     */
    private fun network(type: Int) {
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun aPushedMessageArrivesAndIsAcknowledged() {
        assertTrue(StubServers.im().isOnline("alice"))
        val id = StubServers.im().sendAs("frank", "alice", "Plan")
        waitUntil("the card in alice's chat with frank") { ChatSessionDataWrap.getInstance().getMessages("frank").any { it.deliveryId == id } }
        waitUntil("acknowledged") { id in StubServers.im().acknowledged("alice") }
        // The session's last message text must be the pushed text.
        assertEquals("Plan", ChatSessionDataWrap.getInstance().getSession("frank", null)!!.lastMessageText)
    }

    @Test
    fun afterTheServerCameBackANetworkChangeConnectsAgain() {
        // A mobile network is set first, so the later switch to Wi-Fi is a real change of type.
        network(ConnectivityManager.TYPE_MOBILE)
        StubServers.im().stop()
        waitUntil("the connection lost") { !ImSocketService.sConnected }
        StubServers.im().start()
        network(ConnectivityManager.TYPE_WIFI)
        runStartedServices()
        waitUntil("connected again") { ImSocketService.sConnected && StubServers.im().isOnline("alice") }
    }

    @Test
    fun aLostConnectionComesBackAfterTheBackOffWithNoNetworkChange() {
        StubServers.im().stop()
        waitUntil("the connection lost") { !ImSocketService.sConnected }
        StubServers.im().start()
        // No network broadcast is sent here, so reconnecting rests on the back-off alone. A push
        // sent afterwards must then be acknowledged.
        waitUntil("connected again") { ImSocketService.sConnected && StubServers.im().isOnline("alice") }
        val id = StubServers.im().sendAs("frank", "alice", "Back")
        waitUntil("acknowledged") { id in StubServers.im().acknowledged("alice") }
    }

    @Test
    fun aRefusedSecretIsRetriedAndTwoRefusalsFetchTheEndpointAfresh() {
        // The secret held before rotation, compared at the end to show that a new endpoint was
        // fetched.
        val kept = EndPointInfo.getInstance().getCurrentEndpointInfo(app)!!.mSecret
        // The stub server now accepts only a new secret for alice on this device, so the kept one
        // is refused after the restart.
        StubServers.im().rotateSecret("alice", AtworkConfig.DEVICE_ID)
        StubServers.im().stop()
        waitUntil("the connection lost") { !ImSocketService.sConnected }
        StubServers.im().start()
        // the kept secret is refused twice (back-off 4 s, then 8 s), then the endpoint is fetched afresh
        val end = System.currentTimeMillis() + 30_000
        while (!(ImSocketService.sConnected && StubServers.im().isOnline("alice")) && System.currentTimeMillis() < end) Thread.sleep(100)
        assertTrue(ImSocketService.sConnected)
        assertNotEquals(kept, EndPointInfo.getInstance().getCurrentEndpointInfo(app)!!.mSecret)
    }

    @Test
    fun noConnectionWithoutLoginOrPrivacyConsent() {
        // First case: data is cleared and the login token removed, so a connection check must not
        // bring alice online.
        ApplicationHelper.logoutClearData()
        LoginUserInfo.getInstance().clearLoginToken(app)
        ImSocketService.checkIMConnection(app)
        runStartedServices()
        // A short real sleep gives any started connection time to reach the stub before the check.
        Thread.sleep(300)
        assertFalse(StubServers.im().isOnline("alice"))

        // Second case: alice logs in again, then data is cleared and privacy consent withdrawn,
        // and the socket must stay disconnected.
        SmartTableTestEnv.login("alice")
        ApplicationHelper.logoutClearData()
        CommonShareInfo.setSignPrivacyProtocol(app, false)
        ImSocketService.checkIMConnection(app)
        runStartedServices()
        Thread.sleep(300)
        assertFalse(ImSocketService.sConnected)
    }
}
