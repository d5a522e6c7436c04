/*
 * Checks whether TCP ports on a host can be reached from an Android device. checkTcpConnectivity
 * checks the device network, the address, the host and the port, then times one socket connect and
 * returns a sealed result. checkTcpPortsConnectivity takes the host from a URL and walks the specs
 * in order on the IO dispatcher, checking shouldContinue before each one. It connects through a
 * TcpPortConnector and sends each diagnostic to the callback on the Main dispatcher.
 * checkApiUrlConnectivity gets the host and port from a URL and reports a single boolean.
 */
package com.selnotro.atwork.modules.lite.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.selnotro.atwork.modules.lite.model.PortCheckSpec
import com.selnotro.atwork.modules.lite.model.PortDiagnostics
import java.io.IOException
import java.net.InetSocketAddress
import java.net.MalformedURLException
import java.net.Socket
import java.net.URL
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 网络连通性检测类
 * 用于检测地址+端口的TCP连通性
 */
object NetworkConnectivityChecker {
    // 用于验证IPv4地址的正则表达式
    // 匹配0-255范围内的IP地址格式
    private val IPV4_PATTERN = Pattern.compile(
        "^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$"
    )

    // 用于验证域名格式的正则表达式
    // 支持标准域名格式，包括常见的顶级域名
    private val DOMAIN_PATTERN = Pattern.compile(
        "^(([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]*[a-zA-Z0-9])\\.)+([A-Za-z]{2,}|[A-Za-z]{2,}\\.[A-Za-z]{2,})$"
    )

    /**
     * 连通性检测结果
     */
    sealed class ConnectivityResult {
        /** 连接成功 */
        data class Success(val host: String, val port: Int, val responseTime: Long) : ConnectivityResult()

        /** 连接失败 */
        data class Error(val host: String, val port: Int, val errorMessage: String) : ConnectivityResult()

        /** 输入无效 */
        object InvalidInput : ConnectivityResult()

        /** 网络不可用 */
        object NetworkUnavailable : ConnectivityResult()
    }

    /**
     * 验证主机输入（IP地址或域名）
     */
    internal fun validateHost(host: String): Boolean {
        if (host.isBlank()) return false
        // 先尝试作为IP地址验证
        if (isValidIpAddress(host)) return true
        // 如果不是IP，再尝试作为域名验证
        return isValidDomain(host)
    }

    /**
     * 验证地址输入（URL）
     */
    internal fun validateAddress(address: String): Boolean {
        return address.isNotBlank()
    }

    /**
     * 验证端口号是否有效
     */
    internal fun validatePort(port: Int): Boolean {
        // Port 0 and any port above 65535 are rejected; for example, 8080 passes.
        return port in 1..65535
    }

    /**
     * 验证IP地址格式
     * @param ip 待验证的IP地址字符串
     * @return true表示IP格式有效，false表示无效
     */
    fun isValidIpAddress(ip: String): Boolean {
        return IPV4_PATTERN.matcher(ip).matches()
    }

    /**
     * 验证域名格式
     * @param domain 待验证的域名字符串
     * @return true表示域名格式有效，false表示无效
     */
    fun isValidDomain(domain: String): Boolean {
        // 检查域名长度限制
        if (domain.length > 253) return false
        // 验证域名格式或是否为localhost
        return DOMAIN_PATTERN.matcher(domain).matches() || domain == "localhost"
    }

    /**
     * 检查网络是否可用
     * @param context 上下文对象
     * @return true表示网络可用，false表示不可用
     */
    internal fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // When there is no active network, or it has no capabilities, the network counts as
        // unavailable.
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false

        // Both INTERNET and VALIDATED are required, so a network that has internet capability but
        // is not yet validated is reported as unavailable.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    /**
     * 检测TCP连通性
     */
    suspend fun checkTcpConnectivity(
        context: Context,
        address: String,
        port: Int,
        timeout: Int
    ): ConnectivityResult = withContext(Dispatchers.IO) {
        // 检查网络可用性
        if (!isNetworkAvailable(context)) {
            // The network is checked before the input, so a bad address with no network gives
            // NetworkUnavailable.
            return@withContext ConnectivityResult.NetworkUnavailable
        }

        // 验证输入
        if (!validateAddress(address)) {
            return@withContext ConnectivityResult.InvalidInput
        }

        // 从地址中提取主机名
        val host = address.replace("http://", "").replace("https://", "")

        // 验证主机和端口
        if (!validateHost(host) || !validatePort(port)) {
            return@withContext ConnectivityResult.InvalidInput
        }

        // Response time runs from before the socket is created until connect returns, in
        // milliseconds.
        val startTime = System.currentTimeMillis()
        var socket: Socket? = null

        try {
            // 创建socket并设置连接超时
            socket = Socket()
            // The timeout is in milliseconds, and zero means wait without limit.
            socket.connect(InetSocketAddress(host, port), timeout)

            // 计算响应时间并返回成功结果
            val responseTime = System.currentTimeMillis() - startTime
            ConnectivityResult.Success(host, port, responseTime)
        } catch (ex: IOException) {
            ConnectivityResult.Error(host, port, "连接失败: ${ex.message ?: "未知错误"}")
        } catch (ex: SecurityException) {
            ConnectivityResult.Error(host, port, "安全异常: ${ex.message}")
        } catch (ex: Exception) {
            ConnectivityResult.Error(host, port, "异常: ${ex.message ?: "未知错误"}")
        } finally {
            // 确保socket被关闭
            try {
                // Close runs on every path. A failure during close is swallowed, so it cannot
                // replace the result already chosen.
                socket?.close()
            } catch (ignored: IOException) {
                // 关闭异常可以忽略
            }
        }
    }

    /**
     * 依次检测地址的各端口连通性
     */
    suspend fun checkTcpPortsConnectivity(
        context: Context,
        address: String,
        specs: List<PortCheckSpec>,
        timeout: Int,
        callback: (PortDiagnostics) -> Unit,
        shouldContinue: () -> Boolean
    ) {
        // The public overload always uses the socket-based connector.
        checkTcpPortsConnectivity(
            context = context,
            address = address,
            specs = specs,
            timeout = timeout,
            connector = SocketTcpPortConnector,
            callback = callback,
            shouldContinue = shouldContinue
        )
    }

    internal suspend fun checkTcpPortsConnectivity(
        context: Context,
        address: String,
        specs: List<PortCheckSpec>,
        timeout: Int,
        connector: TcpPortConnector,
        callback: (PortDiagnostics) -> Unit,
        shouldContinue: () -> Boolean
    ) = withContext(Dispatchers.IO) {
        // Unlike checkTcpConnectivity, this does no network or input check. A bare "example.com"
        // has no scheme, so it parses to null and every spec reports failure.
        val host = getHostFromUrl(address)
        for (spec in specs) {
            // This is polled before each port, so a stop takes effect only after the port in
            // progress finishes.
            if (!shouldContinue()) return@withContext
            val (_, success) = connectPort(host, spec, timeout, connector)
            // Each callback runs on the main thread, one per spec and in spec order. The next
            // connect starts only after the callback returns.
            withContext(Dispatchers.Main) {
                callback(spec.toDiagnostics(context, success))
            }
        }
    }

    /**
     * 从URL中提取主机名
     */
    fun getHostFromUrl(urlString: String): String? {
        return try {
            val url = URL(urlString)
            url.host
        } catch (e: MalformedURLException) {
            // A malformed URL prints the stack trace and yields null.
            e.printStackTrace()
            null
        }
    }

    /**
     * 检测API地址连通性
     */
    suspend fun checkApiUrlConnectivity(apiUrl: String, timeout: Int = 10000, callback: (Boolean) -> Unit) {
        val success = withContext(Dispatchers.IO) {
            // A missing host or a missing port gives false without any connect attempt.
            val host = getHostFromUrl(apiUrl) ?: return@withContext false
            val port = getPortFromUrl(apiUrl) ?: return@withContext false

            runCatching {
                // use closes the socket, and runCatching turns any thrown exception into failure.
                Socket().use { socket ->
                    socket.connect(InetSocketAddress(host, port), timeout)
                }
            }.isSuccess
        }
        // The callback runs in the caller's coroutine context, after the IO work is done.
        callback(success)
    }

    /**
     * 从URL中提取端口
     */
    fun getPortFromUrl(urlString: String): Int? {
        return try {
            val url = URL(urlString)
            url.port.takeIf { it >= 0 } ?: url.defaultPort.takeIf { it >= 0 }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            null
        }
    }

    internal fun connectPort(
        host: String?,
        spec: PortCheckSpec,
        timeout: Int,
        connector: TcpPortConnector
    ): Pair<PortCheckSpec, Boolean> {
        val success = when {
            // A null host gives false without calling the connector.
            host == null -> false
            else -> connector.connect(
                host = host,
                port = spec.port,
                timeout = timeout
            )
        }
        // The spec is returned paired with its outcome, though the caller keeps only the boolean.
        return spec to success
    }

    internal interface TcpPortConnector {
        /**
         * Returns true when the connection is made within the timeout.
         */
        fun connect(host: String, port: Int, timeout: Int): Boolean
    }

    private object SocketTcpPortConnector : TcpPortConnector {
        override fun connect(host: String, port: Int, timeout: Int): Boolean {
            // This succeeds only when connect finishes without throwing.
            return runCatching {
                Socket().use { socket ->
                    socket.connect(InetSocketAddress(host, port), timeout)
                }
            }.isSuccess
        }
    }
}
