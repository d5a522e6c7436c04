package com.selnotro.atwork.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.IBinder
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selnotro.atwork.broadcast.NetworkBroadcastReceiver
import com.selnotro.atwork.infrastructure.manager.AppstorePrivacyService
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage
import com.selnotro.atwork.modules.chat.util.AnonymityHelper
import com.selnotro.atwork.infrastructure.shared.EndPointInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.listener.IMNetworkChangedListener
import com.selnotro.atwork.manager.im.OfflineMessageSessionStrategyManager
import com.selnotro.atwork.modules.chat.data.SendMessageDataWrap
import com.selnotro.atwork.modules.chat.service.ChatService
import com.w6s.ctxApp
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.charset.StandardCharsets

/**
 * The IM connection's service: it connects the logged-in user to the IM server at the endpoint
 * the server gives ([fetchEndpointSync]), authenticates with the endpoint's secret, receives the
 * pushed messages, hands each on (ChatService) and acknowledges it, and sends the user's messages.
 * Each connection starts the offline pull of what arrived while the user was not connected.
 * "stop_im" takes the user offline. A network type change checks the connection. Attempts, their
 * failures and the back-off between them go through [ImReconnectCoordinator]. Remove acks of
 * anonymous chats go both ways through it too.
 */
class ImSocketService : Service() {

    private val networkReceiver = NetworkBroadcastReceiver(IMNetworkChangedListener())

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        coordinator?.shutdown()
        coordinator = ImReconnectCoordinator(ReconnectHostImpl)
        registerReceiver(networkReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onDestroy() {
        unregisterReceiver(networkReceiver)
        coordinator?.shutdown()
        coordinator = null
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_STOP_IM) {
            closeConnection()
            stopSelf()
            return START_NOT_STICKY
        }
        coordinator?.onServiceStart()
        coordinator?.requestReconnect("service_start")
        return START_STICKY
    }

    companion object {
        const val ACTION_STOP_IM = "stop_im"
        private const val TAG = "[im]"
        private const val CONNECT_TIMEOUT_MILLIS = 10_000

        /** Connected and authenticated. */
        @JvmField
        @Volatile
        var sConnected = false

        /** The last attempt ended in an error (refused, unreachable, dropped). */
        @JvmField
        @Volatile
        var sConnectionError = false

        /** When the last connection attempt started (the retry window counts from it). */
        @JvmField
        @Volatile
        var lastConnectStartTimes = 0L

        @Volatile
        private var connecting = false

        @Volatile
        private var socket: Socket? = null

        /** The running service's attempts; they run one after another on its thread, reading runs on its own. */
        @Volatile
        private var coordinator: ImReconnectCoordinator? = null

        val isConnected: Boolean get() = sConnected

        /** Starts the connection's service when the app is not connected. */
        @JvmStatic
        fun checkIMConnection(context: Context) {
            if (!sConnected) {
                context.startService(Intent(context, ImSocketService::class.java))
            }
        }

        /** Drops the connection and connects again (e.g. a message was not acknowledged in time). */
        @JvmStatic
        fun rebuildConnection(context: Context) {
            closeConnection()
            context.startService(Intent(context, ImSocketService::class.java))
        }

        @JvmStatic
        fun closeConnection() {
            sConnected = false
            socket?.let { runCatching { it.close() } }
            socket = null
        }

        /** Sends a message of the logged-in user through the connection; false when not connected. */
        @JvmStatic
        fun sendMessage(message: ChatPostMessage): Boolean {
            val frame = JsonObject().apply {
                addProperty("type", "send")
                add("message", ChatService.toWireMessage(message))
            }
            return write(frame)
        }

        /** Sends an acknowledgement of the logged-in user (a remove ack) through the connection; false when not connected. */
        @JvmStatic
        fun sendAck(ack: AckPostMessage): Boolean = write(JsonObject().apply {
            addProperty("type", "remove_ack")
            add("ack", ChatService.toWireAck(ack))
        })

        /** What the coordinator asks of the connection and tells it, on the coordinator's thread. */
        private object ReconnectHostImpl : ImReconnectCoordinator.ReconnectHost {
            override fun isConnecting() = connecting
            override fun needSignPrivacyProtocol() = AppstorePrivacyService.isNeedSignPrivacyProtocolLegal() && AppstorePrivacyService.needSignPrivacyProtocol(ctxApp)
            override fun isLogin() = LoginUserInfo.getInstance().isLogin(ctxApp)
            override fun isNetworkAvailable() = NetworkBroadcastReceiver.getNetWorkType(ctxApp) != NetworkBroadcastReceiver.NetWorkType.NONE
            override fun notifyIMError() {
                Logger.e(TAG, "[im] connecting keeps failing")
                sConnectionError = true
            }
            override fun setStartConnectingStatus() {
                connecting = true
                lastConnectStartTimes = TimeUtil.getCurrentTimeInMillis()
            }
            override fun closeConnection() = ImSocketService.closeConnection()
            override fun connectSocket() = ImSocketService.connectSocket()
            override fun onConnected() {
                connecting = false
                sConnected = true
                // what came while the user was not connected
                OfflineMessageSessionStrategyManager.startPullMessagesFlow(ctxApp)
            }
            override fun setEndConnectingStatus() {
                connecting = false
            }
        }

        /** Opens the socket to the kept endpoint and authenticates; on success reads on its own thread. */
        private fun connectSocket() {
            closeConnection()
            val context = ctxApp
            val endpoint = EndPointInfo.getInstance().getCurrentEndpointInfo(context) ?: return
            val userId = LoginUserInfo.getInstance().getLoginUserId(context)
            try {
                val opened = Socket()
                opened.connect(InetSocketAddress(endpoint.sessionHostCheckConfig, endpoint.sessionPortCheckConfig.toInt()), CONNECT_TIMEOUT_MILLIS)
                socket = opened
                write(JsonObject().apply {
                    addProperty("type", "auth")
                    addProperty("user_id", userId)
                    addProperty("device_id", AtworkConfig.getDeviceId())
                    addProperty("secret", endpoint.mSecret)
                })
                val reader = BufferedReader(InputStreamReader(opened.getInputStream(), StandardCharsets.UTF_8))
                val answer = reader.readLine()?.let { JsonParser.parseString(it).asJsonObject }
                if (answer?.get("type")?.asString != "auth_ok") {
                    Logger.e(TAG, "[im] connection refused: $answer")
                    closeConnection()
                    coordinator?.notifyConnectingTimeout("auth_refused")
                    return
                }
                sConnectionError = false
                Logger.i(TAG, "[im] connected $endpoint as $userId")
                Thread({ read(opened, reader, userId) }, "im-read").apply { isDaemon = true }.start()
                coordinator?.onConnected()
            } catch (e: Exception) {
                Logger.e(TAG, "[im] connect failed: $e")
                closeConnection()
                coordinator?.notifyConnectingTimeout("connect_failed")
            }
        }

        /** Hands each pushed message on and acknowledges it, until the connection ends. */
        private fun read(opened: Socket, reader: BufferedReader, userId: String) {
            try {
                for (line in generateSequence { reader.readLine() }) {
                    val frame = JsonParser.parseString(line).asJsonObject
                    val type = frame.get("type")?.asString
                    // the server's answer to a message the user sent
                    if (type == "sent" || type == "send_fail") {
                        SendMessageDataWrap.getInstance().onSendResult(frame.get("delivery_id").asString, type == "sent")
                    }
                    // another user's remove ack: the acknowledged anonymous messages expire at its time
                    if (type == "remove_ack") {
                        AnonymityHelper.updateAnonymityMsgExpiredTime(ChatService.parseAck(frame.getAsJsonObject("ack")))
                    }
                    if (type != "message") continue
                    val wire = frame.getAsJsonObject("message")
                    @Suppress("UNCHECKED_CAST")
                    val map = Gson().fromJson(wire, Map::class.java) as Map<String, Any>
                    ChatService.receiveMessage(map, true)
                    write(JsonObject().apply {
                        addProperty("type", "ack")
                        addProperty("delivery_id", wire.get("delivery_id").asString)
                    })
                }
            } catch (e: Exception) {
                Logger.w(TAG, "[im] read ended: $e")
            }
            if (socket === opened) {
                Logger.w(TAG, "[im] connection of $userId lost")
                closeConnection()
                coordinator?.notifyConnectionError(null)
            }
        }

        private fun write(frame: JsonObject): Boolean {
            val open = socket ?: return false
            return try {
                synchronized(open) {
                    open.getOutputStream().write("$frame\n".toByteArray(StandardCharsets.UTF_8))
                    open.getOutputStream().flush()
                }
                true
            } catch (e: Exception) {
                false
            }
        }
    }
}
