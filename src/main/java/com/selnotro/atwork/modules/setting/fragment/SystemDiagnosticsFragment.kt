/*
 * Runs a series of device and network checks on a settings screen and shows each one as a row with
 * a progress bar, a result icon and a text. It also writes each step as a timestamped line into
 * one shared log buffer, which can be uploaded as plain text or saved Base64-encoded. When the
 * view is created, the code makes sure two test files exist. loadBuildInfoData then fetches and
 * caches the server build info and calls startDiagnosis, which runs the clock and network checks.
 * The network check's speed-test callback calls continueOtherDiagnosis, which runs the proxy, IM,
 * media and meet checks in that order. The two AtomicBoolean flags decide whether a run is active
 * or was cancelled, and every step checks them before it does any work.
 */
package com.selnotro.atwork.modules.setting.fragment

import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.auth.biometric.model.BuildInfoResult
import com.selnotro.atwork.api.sdk.auth.biometric.model.KeyValueEntity
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.databinding.FragmentSystemDiagnostricsBinding
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil
import com.selnotro.atwork.infrastructure.utils.PingUtils
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.encryption.MD5Utils
import com.selnotro.atwork.modules.auth.service.buildInfo
import com.selnotro.atwork.modules.channel.helper.orgCodeNameHashMap
import com.selnotro.atwork.modules.conversationTab.util.TestFileUtils
import com.selnotro.atwork.modules.setting.api.DiagnosisSyncNetService
import com.selnotro.atwork.modules.setting.util.DiagnosisLogHelper
import com.selnotro.atwork.services.ImSocketService
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.ctxApp
import com.w6s.runOnMainThread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.URI
import java.util.Date
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

/**
 * Fragment whose layout comes from the constructor argument; every view it touches goes through
 * the binding below.
 */
class SystemDiagnosticsFragment : BackHandledFragment(R.layout.fragment_system_diagnostrics) {

    /**
     * Binding created by the non-reflection binding delegate from the fragment's inflated layout.
     */
    private val binding: FragmentSystemDiagnostricsBinding by binding(FragmentSystemDiagnostricsBinding::bind)


    /**
     * Cached result of the first successful build-info request; once set, loadBuildInfoData skips
     * the network call on later runs and reuses it.
     */
    private var buildInfo: BuildInfoResult? = null
    /**
     * True while a run is active: set by showStartDiagnosisUI and cleared by cancelDiagnosis or
     * finishDiagnosisUI. updateCancelDiagnosisUI uses it to stop steps, and updateIvStatus uses it
     * to decide whether a finished step may show its result.
     */
    private val isDiagnosisProgress = AtomicBoolean(false)
    /**
     * Created in initData; shown while logs are uploaded or saved, and also dismissed when the
     * media upload check completes.
     */
    internal var progressDialogHelper: ProgressDialogHelper? = null

    /**
     * Log text for the current run; cleared by loadBuildInfoData, appended to by every check
     * through getFormatContent, and read by buildLogData.
     */
    internal var logStringBuilder = StringBuilder()

    /**
     * Set only by a user cancel and reset by showStartDiagnosisUI; the start/cancel button reads
     * it to choose between restarting and cancelling, and finishDiagnosisUI does nothing while it
     * is true.
     */
    private var cancelDiagnosis = AtomicBoolean(false)

    /**
     * Small file in the internal files directory that mediaDiagnosis uploads; initData creates it
     * with the content "test" when it is missing.
     */
    private var mediaTestFileName = "media_services.txt"
    private val generatorTestFileName = "upload_download_file_test.txt"
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes; used both to decide whether the speed-test file must be
     * regenerated and as the byte count in computationSpeed.
     */
    private var generatorTestFileSize = 20 * 1024 * 1024 // 20MB 每次生成的文件大小


    /**
     * Set in initData and read by mediaDiagnosis for its digest and upload path.
     */
    private var mediaTestFile: File? = null

    /**
     * Speed-test file; built from the external app files directory when that is available,
     * otherwise from the internal one.
     */
    private var generatorTestFile: File? = null

    /**
     * Replaced by a new file from DiagnosisLogHelper on every upload or save.
     */
    private var logFile: File? = null

    /**
     * initView sets static labels first, initData may start a run right away, and only then are
     * the click listeners attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        registerListener()
    }

    private fun initView() {
        binding.titleSystemDiagnostics.titleBarCommonTitle.text = resources.getString(R.string.system_diagnostics)
        binding.tvClientVersionName.text = resources.getString(R.string.diagnosis_app_client_version) + ":"
        binding.tvClientVersion.text = AppUtil.getVersionName(context)

        binding.tvBackendVersionName.text = resources.getString(R.string.diagnosis_manager_background_version) + ":"
        // Left blank here; filled in only by a successful build-info response.
        binding.tvBackendVersion.text = ""


        binding.tvSystemVersionName.text = resources.getString(R.string.diagnosis_phone_system_version) + ":"
        // For example, a device reporting brand X, model Y and release 13 shows "X Y(Android 13)";
        // loadBuildInfoData also copies this text into the log.
        binding.tvSystemVersion.text = getDeviceInfo()

        binding.tvServerInfoName.text = resources.getString(R.string.diagnosis_server_info) + ":"

        binding.tvServerTimeName.text = resources.getString(R.string.diagnosis_server_time) + ":"


    }

    private fun initData() {
        // Built with the host activity, so it exists before any button can show it.
        progressDialogHelper = ProgressDialogHelper(mActivity)
        // Starts with no run active, so any step reached now would stop at once.
        isDiagnosisProgress.set(false)
        // The meet row is hidden when there is no meeting configuration; meetDiagnosis applies the
        // same check and skips its work in that case.
        binding.llMeet.visibility = if (hasMeetConfiguration()) View.VISIBLE else View.GONE
        mediaTestFile = File("${context?.filesDir}/${mediaTestFileName}")
        // Only creates the media test file when missing, so an existing file and its digest stay
        // the same across visits.
        if (!mediaTestFile!!.exists()) {
            FileUtil.createFileInInternalStorage(context, mediaTestFileName, "test")
        }

        // Prefers the app-specific external files directory and falls back to the internal files
        // directory when that returns null.
        val basePath = context?.getExternalFilesDir(null) ?: context?.filesDir
        generatorTestFile = File("$basePath/$generatorTestFileName")

        // An existing file of at least 20 MB is reused and the run starts at once. Otherwise the
        // file is generated, and the run starts only from the generator's onSuccess; a failed
        // generation starts nothing until the user taps a button.
        if (generatorTestFile!!.exists() && generatorTestFile!!.length() >= generatorTestFileSize) {
            loadBuildInfoData()
        } else {
            generatorTestFile()
        }

    }

    /**
     * Brand, model and OS release joined into one display string.
     */
    fun getDeviceInfo(): String {
        return Build.BRAND + " " + Build.MODEL + "(Android " + Build.VERSION.RELEASE + ")"
    }

    fun registerListener() {
        binding.titleSystemDiagnostics.titleBarCommonBack.setOnClickListener {
            finish()
        }
        binding.tvReAgainDiagnosis.setOnClickListener {
            // Each of these handlers returns early when CommonUtil.isFastTrigger(1000) reports a
            // repeated tap.
            if (CommonUtil.isFastTrigger(1000)) return@setOnClickListener
            loadBuildInfoData()
        }
        binding.tvUploadLog.setOnClickListener {
            if (CommonUtil.isFastTrigger(1000)) return@setOnClickListener
            uploadLogs()
        }
        binding.tvDownloadLog.setOnClickListener {
            if (CommonUtil.isFastTrigger(1000)) return@setOnClickListener
            downloadLogs()
        }
        binding.tvSystemStartOrCancelDiagnosis.setOnClickListener {
            // After a user cancel this button restarts the run. Otherwise it cancels the active
            // run and relabels itself as the start button.
            if (cancelDiagnosis.get()) {
                if (CommonUtil.isFastTrigger(1000)) return@setOnClickListener
                loadBuildInfoData()
            } else {
                cancelDiagnosis()
                binding.tvSystemStartOrCancelDiagnosis.text = resources.getString(R.string.diagnosis_start)
            }
        }
    }

    /**
     * Resets the UI, clears the log and writes the system and client version header. It then
     * either reuses the cached build info or requests it. Both the success and failure callbacks
     * end in startDiagnosis, so the checks run even when build info can't be fetched.
     */
    private fun loadBuildInfoData() {
        showStartDiagnosisUI()
        logStringBuilder.clear()
        logStringBuilder.append(getFormatContent("系统版本: ${binding.tvSystemVersion.text}")).append("\n")
        logStringBuilder.append(getFormatContent("客户端版本: ${AppUtil.getVersionName(context)}(${AppUtil.getVersionCode(context)})")).append("\n")

        if (buildInfo != null) {
            // Server time is taken from TimeUtil.getServerTimeBasic applied to
            // TimeUtil.getCurrentTimeInMillis(), shown on screen and logged before the checks
            // begin.
            val remoteTime = TimeUtil.getServerTimeBasic(TimeUtil.getCurrentTimeInMillis())
            binding.tvServerTime.text = remoteTime
            logStringBuilder.append(getFormatContent("服务器时间: $remoteTime")).append("\n")
            logStringBuilder.append(getFormatContent("请求服务器配置信息成功:${JsonUtil.toJson(buildInfo)}")).append("\n")
            startDiagnosis()
        } else {
            buildInfo(ctxApp, object : BaseNetWorkListener<BuildInfoResult>() {
                override fun onSuccess(result: BuildInfoResult?) {
                    val remoteTime = TimeUtil.getServerTimeBasic(TimeUtil.getCurrentTimeInMillis())
                    binding.tvServerTime.text = remoteTime
                    logStringBuilder.append(getFormatContent("服务器时间: $remoteTime")).append("\n")
                    // A null result still logs the time but caches nothing, so the next run
                    // requests build info again.
                    result?.let {
                        buildInfo = it
                        binding.tvBackendVersion.text = result.version
                        showServerInfoData(it.serverInfoData)

                        logStringBuilder.append(getFormatContent("请求服务器配置信息成功:${JsonUtil.toJson(it)}")).append("\n")
                    }

                    startDiagnosis()
                }

                override fun networkFail(reason: NetWorkFailReason?) {
                    val remoteTime = TimeUtil.getServerTimeBasic(TimeUtil.getCurrentTimeInMillis())
                    binding.tvServerTime.text = remoteTime
                    logStringBuilder.append(getFormatContent("服务器时间: $remoteTime")).append("\n")
                    // The failure line records only the log tag followed by "null", not the
                    // failure reason.
                    logStringBuilder.append(getFormatContent("请求服务器配置信息失败: ${DiagnosisLogHelper.logTag} null")).append("\n")
                    startDiagnosis()
                }
            })

        }
    }

    /**
     * Clears the container first, so calling this again replaces the rows instead of adding to
     * them; one inflated row holds each key/value pair.
     */
    fun showServerInfoData(data: ArrayList<KeyValueEntity>) {
        binding.llServerInfoContainer.removeAllViews()
        data.forEach {
            val serverInfoItem = layoutInflater.inflate(R.layout.item_build_info, null)
            val keyView = serverInfoItem.findViewById<TextView>(R.id.tv_key_name)
            val valueView = serverInfoItem.findViewById<TextView>(R.id.tv_key_value)
            keyView.text = it.key
            valueView.text = it.value
            binding.llServerInfoContainer.addView(serverInfoItem)
        }
    }

    /**
     * Runs on lifecycleScope, so the coroutine ends with the fragment's lifecycle. The clock check
     * completes before the network check starts, and the remaining checks are chained from inside
     * the network check.
     */
    fun startDiagnosis() {
        lifecycleScope.launch {
            timeDiagnosis()  // 检测系统时间
            networkStatusDiagnosis()  // 检测网络状态
        }
    }

    /**
     * Starts a second coroutine that runs the four remaining checks one after another. Each
     * returns early if the run is no longer active, and meetDiagnosis finishes the run.
     */
    fun continueOtherDiagnosis() {
        lifecycleScope.launch {
            proxyDiagnosis()  // 代理诊断
            imDiagnosis()  // IM连接状态
            mediaDiagnosis() // 检测媒体服务
            meetDiagnosis() // meet服务状态诊断
        }
    }


    // 检测系统时间
    private suspend fun timeDiagnosis() {

        // Returns true, after resetting all icons, when the run was cancelled or never started.
        if (updateCancelDiagnosisUI()) return

        // Status 0 shows the progress bar and hides the icon for this row.
        updateIvStatus(0,
                binding.pbTimeDetect,
                binding.ivTimeDetectStatus,
                binding.tvTimeDetectStatus)

        // Both readings are taken before the 500 ms delay, so the delay does not enter the
        // difference.
        var localTimeInMillis = TimeUtil.getCurrentTimeInMillis()
        var remoteTimeInMillis = System.currentTimeMillis()
        delay(500)
        val millisComparison = abs(localTimeInMillis - remoteTimeInMillis)
        logStringBuilder.append(getFormatContent("本地时间与服务器时间差: $millisComparison ms")).append("\n")
        // The threshold is 60,000 ms. For example, a 75,000 ms difference shows the abnormal text
        // with a fail icon, while 30,000 ms shows the normal text.
        if (millisComparison > 60 * 1000) {
            updateIvStatus(1,
                    binding.pbTimeDetect,
                    binding.ivTimeDetectStatus,
                    binding.tvTimeDetectStatus,
                    resources.getString(R.string.diagnosis_time_detect_abnormal),
                    false)
        } else {
            updateIvStatus(1,
                    binding.pbTimeDetect,
                    binding.ivTimeDetectStatus,
                    binding.tvTimeDetectStatus,
                    resources.getString(R.string.diagnosis_normal))
        }

    }

    /**
     * 点击取消按钮时触发该事件
     */
    private fun cancelDiagnosis() {
        // Clearing isDiagnosisProgress makes every later step stop at its updateCancelDiagnosisUI
        // check. It also makes any pending status-1 update show the unknown icon instead of a
        // result.
        cancelDiagnosis.set(true)
        isDiagnosisProgress.set(false)
        initIvFlagStatus()
        binding.tvSystemStartOrCancelDiagnosis.text = resources.getString(R.string.diagnosis_start)
        // Hides the log function row and keeps only the start button visible.
        binding.llSystemFunc.visibility = View.GONE
        binding.tvSystemStartOrCancelDiagnosis.visibility = View.VISIBLE
    }

    /**
     * 诊断完成后设置UI
     */
    private fun finishDiagnosisUI() {
        // After a user cancel this leaves the UI as cancelDiagnosis set it, so a meet check that
        // finishes late cannot reveal the log buttons.
        if (cancelDiagnosis.get()) {
            return
        }
        isDiagnosisProgress.set(false)
        // The log upload and save buttons appear only after a completed run.
        binding.llSystemFunc.visibility = View.VISIBLE
        binding.tvSystemStartOrCancelDiagnosis.visibility = View.GONE
        binding.tvSystemStartOrCancelDiagnosis.text = resources.getString(R.string.diagnosis_start)
    }

    /**
     * 刷新UI状态
     */
    private fun initIvFlagStatus() {
        //设置默认状态
        binding.ivTimeDetectStatus.setImageResource(R.mipmap.icon_unkown_diagnosis)
        // Runs both at the start of a run and after a cancel, so every row goes back to the
        // unknown icon with its spinner hidden.
        binding.ivNetworkDetectStatus.setImageResource(R.mipmap.icon_unkown_diagnosis)
        binding.ivProxyDetectStatus.setImageResource(R.mipmap.icon_unkown_diagnosis)
        binding.ivImDetectStatus.setImageResource(R.mipmap.icon_unkown_diagnosis)
        binding.ivMediaDetectStatus.setImageResource(R.mipmap.icon_unkown_diagnosis)
        binding.ivMeetDetectStatus.setImageResource(R.mipmap.icon_unkown_diagnosis)

        //设置默认隐藏显示
        binding.ivTimeDetectStatus.visibility = View.VISIBLE
        binding.ivNetworkDetectStatus.visibility = View.VISIBLE
        binding.ivProxyDetectStatus.visibility = View.VISIBLE
        binding.ivImDetectStatus.visibility = View.VISIBLE
        binding.ivMediaDetectStatus.visibility = View.VISIBLE
        binding.ivMeetDetectStatus.visibility = View.VISIBLE

        // 设置进度条默认隐藏
        binding.pbTimeDetect.visibility = View.GONE
        binding.pbNetworkStatusDetect.visibility = View.GONE
        binding.pbProxyDetect.visibility = View.GONE
        binding.pbImDetect.visibility = View.GONE
        binding.pbMediaDetect.visibility = View.GONE
        binding.pbMeetDetect.visibility = View.GONE

    }

    // 网络状态诊断
    private suspend fun networkStatusDiagnosis() {

        // This is the longest check: connectivity, proxy and VPN, two pings, three DNS lookups and
        // a transfer-speed test. It ends by calling continueOtherDiagnosis either from the offline
        // branch or from the speed-test callback.
        if (updateCancelDiagnosisUI()) return

        updateIvStatus(0,
                binding.pbNetworkStatusDetect,
                binding.ivNetworkDetectStatus,
                binding.tvNetStatusDetectStatus)

        val networkStatusStringBuffers = StringBuilder()

        // When no network is available, the code writes the fixed failure text, marks the row
        // failed and logs it. It then moves straight on to the other checks, skipping ping, DNS
        // and speed tests.
        if (!NetworkStatusUtil.isNetworkAvailable(context)) {
            networkStatusStringBuffers.append(resources.getString(R.string.diagnosis_network_link_fail))
                    .append("\n\n")
                    .append(resources.getString(R.string.diagnosis_network_signal_instability)).append(":")
                    .append(resources.getString(R.string.diagnosis_network_outside_failure))
                    .append(",${resources.getString(R.string.diagnosis_network_server_failure)}")
                    .append("\n\n")
                    .append(resources.getString(R.string.diagnosis_network_dns_failure)).append(":")
                    .append(resources.getString(R.string.diagnosis_network_dns_outside_failure))
                    .append(",${resources.getString(R.string.diagnosis_boss_dns_server_failure)}")
                    .append(",${resources.getString(R.string.diagnosis_network_dns_server_failure)}")

            updateIvStatus(1,
                    binding.pbNetworkStatusDetect,
                    binding.ivNetworkDetectStatus,
                    binding.tvNetStatusDetectStatus,
                    networkStatusStringBuffers.toString(),
                    false)

            logStringBuilder.append(getFormatContent("服务器状态异常")).append("\n")
            logStringBuilder.append(getFormatContent(binding.tvNetStatusDetectStatus.text.toString())).append("\n")

            // 继续执行其他诊断
            continueOtherDiagnosis()
            return
        }

        // Overall verdict for the row; the VPN result, a failed ping or any failed DNS lookup sets
        // it to false.
        var isNetworkStatusNormal = true

        // The proxy and SSID lookups run on the IO dispatcher; the text built here heads the
        // network row's result.
        withContext(Dispatchers.IO) {
            if (NetworkStatusUtil.isWifiProxy()) {
                networkStatusStringBuffers.append("当前代理状态 ").append(resources.getString(R.string.diagnosis_proxy_exist_tip)).append(",")
            } else {
                networkStatusStringBuffers.append("当前代理状态 ").append(resources.getString(R.string.diagnosis_proxy_no_exist_tip)).append(",")
            }
            networkStatusStringBuffers.append("\n")
            val wifiSSID = NetworkStatusUtil.getWifiSSID(context)
            networkStatusStringBuffers.append("当前是否处于VPN状态 ").append(NetworkStatusUtil.isWifiVPNStatus(wifiSSID)).append(",")


            // A VPN state marks the network as not normal even if every later test passes.
            if (NetworkStatusUtil.isWifiVPNStatus(wifiSSID)) {
                networkStatusStringBuffers.append(resources.getString(R.string.diagnosis_vpn_status_detect))
                isNetworkStatusNormal = false
            } else {
                networkStatusStringBuffers.append(resources.getString(R.string.diagnosis_vpn_normal_status_detect))
                isNetworkStatusNormal = true
            }
        }

        // 外网连接测试百度
        val pingResult = pingHost("www.baidu.com")
        // pingHost's Triple: third is the raw ping output written to the log, and second is read
        // later as a failure flag to choose wording.
        if (pingResult.isSuccess) {
            logStringBuilder.append(getFormatContent(pingResult.getOrNull()!!.third)).append("\n")
            logStringBuilder.append(getFormatContent("Ping外网百度网络成功")).append("\n")
        } else {
            logStringBuilder.append(getFormatContent(pingResult.exceptionOrNull().toString())).append("\n")
            logStringBuilder.append(getFormatContent("Ping外网百度网络失败")).append("\n")
        }

        // Each slow step is followed by a cancel check, so a cancelled run stops here and resets
        // the icons.
        if (updateCancelDiagnosisUI()) return


        // 服务器连接测试
        val verifyW6sApiUrl = UrlConstantManager.getInstance().verifyW6sApiUrl()
        // getDomainFromUrl returns an empty string when the URL has no host or can't be parsed.
        val serviceDomain = getDomainFromUrl(verifyW6sApiUrl)
        val pingUploadServerHost = pingHost(serviceDomain)
        if (pingUploadServerHost.isSuccess) {
            logStringBuilder.append(getFormatContent(pingUploadServerHost.getOrNull()!!.third)).append("\n")
            logStringBuilder.append("--- ${getDomainFromUrl(UrlConstantManager.getInstance().verifyW6sApiUrl())} ping statistics ---").append("\n")
            logStringBuilder.append(getFormatContent("Ping服务器成功")).append("\n")

        } else {
            logStringBuilder.append(getFormatContent(pingUploadServerHost.exceptionOrNull().toString())).append("\n")
            logStringBuilder.append("--- ${getDomainFromUrl(UrlConstantManager.getInstance().verifyW6sApiUrl())} ping statistics ---").append("\n")
            logStringBuilder.append(getFormatContent("Ping服务器失败")).append("\n")
        }
        if (updateCancelDiagnosisUI()) return


        // 外网DNS诊断
        val internetDns = dnsHost("www.baidu.com")

        if (updateCancelDiagnosisUI()) return

        // boss服务器 DNS检测, 接口地址为空时使用默认地址
        val bossUrl = UrlConstantManager.getInstance().verifyW6sApiUrl().ifEmpty { "https://api.service.example/v1/" }
        val bossDomain = getDomainFromUrl(bossUrl)
        val bossServerDns = dnsHost(bossDomain)

        if (updateCancelDiagnosisUI()) return

        // 自有服务器 DNS检测
        val verifyDnsUrl = UrlConstantManager.getInstance().verifyW6sApiUrl()
        val domainDnsUrl = getDomainFromUrl(verifyDnsUrl)
        // Resolves the same configured URL's host as the server ping above.
        val serverDns = dnsHost(domainDnsUrl)

        // Both pings returned success, and each Triple's second flag still picks failure or
        // success wording. Status 2 keeps the spinner running while the text updates.
        if (pingResult.isSuccess && pingUploadServerHost.isSuccess) {
            networkStatusStringBuffers.append(resources.getString(R.string.diagnosis_network_signal_normal)).append(":")
            val exPingFail = pingResult.getOrNull()!!.second
            val upPingFail = pingUploadServerHost.getOrNull()!!.second
            val exStrId = if (exPingFail) R.string.diagnosis_network_outside_failure
            else R.string.diagnosis_network_outside_success
            val upStrId = if (upPingFail) R.string.diagnosis_network_server_failure
            else R.string.diagnosis_network_server_success
            networkStatusStringBuffers.append(resources.getString(exStrId)).append(",")
                    .append(resources.getString(upStrId)).append("\n\n")
            updateIvStatus(2,
                    binding.pbNetworkStatusDetect,
                    binding.ivNetworkDetectStatus,
                    binding.tvNetStatusDetectStatus,
                    networkStatusStringBuffers.toString(),
                    isNetworkStatusNormal)
        } else {
            // If either ping failed, both the outside and server failure texts are shown and the
            // verdict becomes false.
            networkStatusStringBuffers.append(resources.getString(R.string.diagnosis_network_signal_instability)).append(":")
                    .append(resources.getString(R.string.diagnosis_network_outside_failure)).append(",")
                    .append(resources.getString(R.string.diagnosis_network_server_failure)).append("\n\n")
            updateIvStatus(2,
                    binding.pbNetworkStatusDetect,
                    binding.ivNetworkDetectStatus,
                    binding.tvNetStatusDetectStatus,
                    networkStatusStringBuffers.toString(),
                    false)
            isNetworkStatusNormal = false
        }

        // The combined DNS failure text is used only when all three lookups failed. Otherwise each
        // host is reported on its own, and a success shows its elapsed time: a 35 ms lookup
        // formats "35" into the tip.
        if (!internetDns.first && !bossServerDns.first && !serverDns.first) {
            networkStatusStringBuffers.append(resources.getString(R.string.diagnosis_network_dns_failure)).append(":")
                    .append(resources.getString(R.string.diagnosis_network_dns_outside_failure)).append(",")
                    .append(resources.getString(R.string.diagnosis_boss_dns_server_failure)).append(",")
                    .append(resources.getString(R.string.diagnosis_network_dns_server_failure))

            isNetworkStatusNormal = false
            updateIvStatus(2,
                    binding.pbNetworkStatusDetect,
                    binding.ivNetworkDetectStatus,
                    binding.tvNetStatusDetectStatus,
                    networkStatusStringBuffers.toString(),
                    isNetworkStatusNormal)
        } else {
            //DNS解析  判断是否 正常
            networkStatusStringBuffers.append(resources.getString(R.string.diagnosis_network_dns_success))
                    .append(":")
            if (internetDns.first) {
                networkStatusStringBuffers
                        .append(String.format(resources.getString(R.string.diagnosis_network_dns_internet_success_tip), internetDns.second.toString()))
                        .append(",")
            } else {
                networkStatusStringBuffers.append(resources.getString(R.string.diagnosis_network_dns_outside_failure)).append(",")
                isNetworkStatusNormal = false
            }
            if (bossServerDns.first) {
                networkStatusStringBuffers
                        .append(String.format(resources.getString(R.string.diagnosis_boss_dns_server_success_tip), bossServerDns.second.toString()))
                        .append(",")
            } else {
                networkStatusStringBuffers.append(resources.getString(R.string.diagnosis_boss_dns_server_failure)).append(",")
                isNetworkStatusNormal = false
            }
            if (serverDns.first) {
                networkStatusStringBuffers
                        .append(String.format(resources.getString(R.string.diagnosis_network_dns_server_success_tip), serverDns.second.toString()))

            } else {
                networkStatusStringBuffers
                        .append(resources.getString(R.string.diagnosis_network_dns_server_failure))
                isNetworkStatusNormal = false
            }
            updateIvStatus(2,
                    binding.pbNetworkStatusDetect,
                    binding.ivNetworkDetectStatus,
                    binding.tvNetStatusDetectStatus,
                    networkStatusStringBuffers.toString(),
                    isNetworkStatusNormal)
        }


        // 网络文件上传下载速度检测
        fileUploadAndDownloadSpeed { fileUploadSpeed, fileDownloadSpeed ->
            networkStatusStringBuffers.append("\n\n").apply {
                // This label comes from the emojicon library's string resources, not from the
                // app's own R.
                append(resources.getString(com.rockerhieu.emojicon.R.string.download_sticker)).append(":")
                append(fileDownloadSpeed).append("\n")
                append(resources.getString(R.string.upload)).append(":")
                append(fileUploadSpeed)
            }
            updateIvStatus(1,
                    binding.pbNetworkStatusDetect,
                    binding.ivNetworkDetectStatus, binding.tvNetStatusDetectStatus,
                    networkStatusStringBuffers.toString(),
                    isNetworkStatusNormal)

            logStringBuilder.append(getFormatContent(networkStatusStringBuffers.toString())).append("\n")
            scrollToBottom()

            // 继续执行其他诊断
            continueOtherDiagnosis()
        }

    }

    /**
     * Clears the cancel flag and marks a run active before any step reads them; the button now
     * acts as cancel.
     */
    private fun showStartDiagnosisUI() {
        cancelDiagnosis.set(false)
        isDiagnosisProgress.set(true)
        initIvFlagStatus()
        binding.llSystemFunc.visibility = View.GONE
        binding.tvSystemStartOrCancelDiagnosis.visibility = View.VISIBLE
        binding.tvSystemStartOrCancelDiagnosis.text = resources.getString(R.string.diagnosis_cancel)
    }

    /**
     * The 500 ms delay keeps the spinner on screen before the proxy result replaces it.
     */
    private suspend fun proxyDiagnosis() {

        if (updateCancelDiagnosisUI()) return

        updateIvStatus(0,
                binding.pbProxyDetect,
                binding.ivProxyDetectStatus,
                binding.tvProxyDetectStatus)
        delay(500)
        if (NetworkStatusUtil.isWifiProxy()) {
            updateIvStatus(1,
                    binding.pbProxyDetect,
                    binding.ivProxyDetectStatus,
                    binding.tvProxyDetectStatus,
                    resources.getString(R.string.diagnosis_proxy_exist_tip), false)
            // No "\n" is appended here because getFormatContent already ends each entry with one.
            logStringBuilder.append(getFormatContent("已开启网络代理"))
        } else {
            updateIvStatus(1,
                    binding.pbProxyDetect,
                    binding.ivProxyDetectStatus, binding.tvProxyDetectStatus,
                    resources.getString(R.string.diagnosis_proxy_no_exist_tip), true)
            logStringBuilder.append(getFormatContent("未开启网络代理"))
        }

    }

    private suspend fun imDiagnosis() {

        if (updateCancelDiagnosisUI()) return

        updateIvStatus(0,
                binding.pbImDetect,
                binding.ivImDetectStatus,
                binding.tvImDetectStatus)

        delay(500)
        // Reads ImSocketService's static connection flag at this moment; no reconnect is
        // attempted.
        if (!ImSocketService.sConnected) {
            logStringBuilder.append(getFormatContent("IM当前连接状态 异常"))
            updateIvStatus(1,
                    binding.pbImDetect,
                    binding.ivImDetectStatus,
                    binding.tvImDetectStatus,
                    resources.getString(R.string.diagnosis_abnormal), false)
        } else {
            logStringBuilder.append(getFormatContent("IM当前连接状态 正常"))
            updateIvStatus(1,
                    binding.pbImDetect,
                    binding.ivImDetectStatus,
                    binding.tvImDetectStatus,
                    resources.getString(R.string.diagnosis_normal))
        }

    }

    private suspend fun mediaDiagnosis() {

        if (updateCancelDiagnosisUI()) return

        updateIvStatus(0,
                binding.pbMediaDetect,
                binding.ivMediaDetectStatus,
                binding.tvMediaDetectStatus)

        // The digest and path of the small media file go into the upload request; expire limit -1
        // is passed as given.
        val digestHex = MD5Utils.getDigestHex(mediaTestFile?.path)
        val requestFileParams = UploadFileParamsMaker.newRequest()
                .setMsgId(UUID.randomUUID().toString())
                .setFileDigest(digestHex)
                .setFilePath(mediaTestFile?.path)
                .setExpireLimit(-1)
        // The upload is blocking and runs on IO; every UI and log update after it is posted
        // through runOnMainThread.
        withContext(Dispatchers.IO) {
            val uploadResult = MediaCenterHttpURLConnectionUtil.getInstance().uploadCommonFile(context, requestFileParams)
            if (uploadResult.isRequestSuccess) {
                runOnMainThread {
                    progressDialogHelper?.dismiss()
                    logStringBuilder.append(getFormatContent("媒体服务 正常"))
                    updateIvStatus(1,
                            binding.pbMediaDetect,
                            binding.ivMediaDetectStatus,
                            binding.tvMediaDetectStatus,
                            resources.getString(R.string.diagnosis_normal),
                            true)
                }

            } else {
                runOnMainThread {
                    progressDialogHelper?.dismiss()
                    val statusDataStrBuffers = StringBuilder()
                    statusDataStrBuffers.append(resources.getString(R.string.diagnosis_abnormal)).append(",")
                    uploadResult.result?.let {
                        // A body that is not JSON becomes an empty object, so optString yields ""
                        // for each field. For example, {"status":"500","message":"x"} gives the
                        // abnormal text followed by ",500{x}".
                        val jsonResult = runCatching { JSONObject(it) }.getOrElse { JSONObject() }
                        val statusCode = jsonResult.optString("status")
                        val message = jsonResult.optString("message")
                        statusDataStrBuffers.append(statusCode).append("{").append(message).append("}")
                    }

                    logStringBuilder.append(getFormatContent("媒体服务 ") + statusDataStrBuffers)
                    updateIvStatus(1,
                            binding.pbMediaDetect,
                            binding.ivMediaDetectStatus,
                            binding.tvMediaDetectStatus,
                            statusDataStrBuffers.toString(),
                            false)

                }

            }
        }

    }

    private suspend fun meetDiagnosis() {

        // Without a meeting configuration there is nothing to check, so the run finishes here;
        // this is the last step either way.
        if (!hasMeetConfiguration()) {
            finishDiagnosisUI()
            return
        }

        if (updateCancelDiagnosisUI()) return

        updateIvStatus(0,
                binding.pbMeetDetect,
                binding.ivMeetDetectStatus,
                binding.tvMeetDetectStatus)

        // The health-check request runs synchronously on IO, and its handling is posted back to
        // the main thread.
        withContext(Dispatchers.IO) {
            val result = DiagnosisSyncNetService.meetHealthCheck(context)
            runOnMainThread {
                if (result.isRequestSuccess) {
                    // buildMeetInfo turns the response into (all organizations succeeded, display
                    // text).
                    val meetInfo = buildMeetInfo(result.result)
                    if (meetInfo.first) {
                        logStringBuilder.append(getFormatContent("meet服务 正常"))
                        updateIvStatus(1,
                                binding.pbMeetDetect,
                                binding.ivMeetDetectStatus,
                                binding.tvMeetDetectStatus,
                                meetInfo.second,
                                true)
                    } else {
                        logStringBuilder.append(getFormatContent("meet服务 ") + meetInfo.second)
                        updateIvStatus(1,
                                binding.pbMeetDetect,
                                binding.ivMeetDetectStatus,
                                binding.tvMeetDetectStatus,
                                meetInfo.second,
                                false)
                    }
                } else {
                    val statusDataStrBuffer = StringBuilder()
                    statusDataStrBuffer.append(resources.getString(R.string.diagnosis_abnormal)).append(",")
                    result.result?.let {
                        // As in the media check, a body that is not JSON becomes an empty object;
                        // the "data" field is written only to the log, not to the screen.
                        val jsonResult = runCatching { JSONObject(it) }.getOrElse { JSONObject() }
                        val message = jsonResult.optString("message")
                        val data = jsonResult.optString("data")

                        statusDataStrBuffer.append(message)
                        logStringBuilder.append(getFormatContent("meet服务 ") + statusDataStrBuffer + data)
                    }

                    updateIvStatus(1,
                            binding.pbMeetDetect,
                            binding.ivMeetDetectStatus,
                            binding.tvMeetDetectStatus,
                            statusDataStrBuffer.toString(),
                            false)
                }
            }
        }

        // 所有任务完成 重置UI
        finishDiagnosisUI()
    }

    /**
     * Thin wrapper around PingUtils, so call sites get one Result type: (success, failure flag,
     * output text).
     */
    private suspend fun pingHost(host: String): Result<Triple<Boolean, Boolean, String>> {
        return PingUtils.pingHost(host)
    }

    // 解析域名, 返回是否成功及耗时(ms)
    private suspend fun dnsHost(host: String): Pair<Boolean, Long> {
        // Elapsed time is measured even when resolution fails. Any exception, such as an unknown
        // host, yields false together with the time spent.
        val startTime = System.currentTimeMillis()
        return withContext(Dispatchers.IO) {
            try {
                InetAddress.getByName(host)
                Pair(true, System.currentTimeMillis() - startTime)
            } catch (e: Exception) {
                Pair(false, System.currentTimeMillis() - startTime)
            }
        }
    }

    /**
     * diagnosisStatus: 0 检测中, 1 检测完成并显示结果图标, 2 检测中并更新内容
     */
    private fun updateIvStatus(diagnosisStatus: Int,
                               pb: ProgressBar,
                               iv: ImageView,
                               tv: TextView,
                               content: String = "",
                               normal: Boolean = true) {
        // Every change is posted to the main thread. Statuses 0 and 2 show the spinner, and 1
        // shows the icon. At status 1, an inactive run gets the unknown icon and keeps its old
        // text, so results that arrive after a cancel are not displayed.
        runOnMainThread {
            val loading = diagnosisStatus == 0 || diagnosisStatus == 2
            pb.visibility = if (loading) View.VISIBLE else View.GONE
            iv.visibility = if (loading) View.GONE else View.VISIBLE
            when (diagnosisStatus) {
                1 -> {
                    if (isDiagnosisProgress.get()) {
                        iv.setImageResource(if (normal) R.mipmap.icon_green_selected else R.mipmap.icon_fail)
                        tv.text = content
                    } else {
                        iv.setImageResource(R.mipmap.icon_unkown_diagnosis)
                    }
                }
                2 -> tv.text = content
            }
        }
    }

    /**
     * Returns the host part of a URL with an authority. A null host fails at !!, and that
     * exception, like a parse error, is caught and returns an empty string.
     */
    private fun getDomainFromUrl(urlString: String): String {
        return try {
            URI(urlString).host!!
        } catch (e: Exception) {
            ""
        }
    }

    private fun scrollToBottom() {
        binding.scrollView.post {
            // Content height minus viewport height. For example, 1800 − 1200 = 600 px of
            // scrolling; zero or less means everything already fits. Posting waits until layout
            // has given the views their heights.
            val scrollAmount = binding.scrollView.getChildAt(0).height - binding.scrollView.height
            if (scrollAmount > 0) {
                binding.scrollView.smoothScrollTo(0, scrollAmount)
            }
        }
    }

    /**
     * Writes the current log as plain text to a new file, then uploads it using the application
     * context. A failed write just closes the dialog, and a toast appears only when the upload
     * fails and the fragment is still attached.
     */
    private fun uploadLogs() {
        progressDialogHelper?.show()
        lifecycleScope.launch {
            logFile = DiagnosisLogHelper.createLogFile()
            val logData = buildLogData(false)
            val logFilePath = DiagnosisLogHelper.writeLogData(logData, logFile!!).getOrNull() ?: run {
                progressDialogHelper?.dismiss()
                return@launch
            }
            val digestHex = MD5Utils.getDigestHex(logFilePath)
            val requestFileParams = UploadFileParamsMaker.newRequest()
                    .setMsgId(UUID.randomUUID().toString())
                    .setFileDigest(digestHex)
                    .setFilePath(logFilePath)
                    .setExpireLimit(-1)
            val appContext = ctxApp
            withContext(Dispatchers.IO) {
                val uploadResult = MediaCenterHttpURLConnectionUtil.getInstance().uploadCommonFile(appContext, requestFileParams)
                runOnMainThread {
                    progressDialogHelper?.dismiss()
                    if (isAdded && !uploadResult.isRequestSuccess) {
                        toast(resources.getString(R.string.upload) + resources.getString(R.string.diagnosis_abnormal))
                    }
                }
            }
        }
    }

    /**
     * Saves the Base64-encoded log to a new file; the toast appends the write Result's string form
     * to the success or failure text.
     */
    private fun downloadLogs() {
        progressDialogHelper?.show()
        lifecycleScope.launch {
            logFile = DiagnosisLogHelper.createLogFile()
            val logData = buildLogData(true)
            val writeResult = DiagnosisLogHelper.writeLogData(logData, logFile!!)
            progressDialogHelper?.dismiss()
            if (writeResult.isSuccess) {
                toast(resources.getString(R.string.diagnosis_download_log_success) + " : " + writeResult)
            } else {
                toast(resources.getString(R.string.diagnosis_abnormal) + " : " + writeResult)
            }
        }
    }

    /**
     * false returns the log unchanged. true returns the log's UTF-8 bytes in Base64 without line
     * breaks, for example "ab" becomes "YWI=". The encoding runs on the IO dispatcher.
     */
    private suspend fun buildLogData(entrypt: Boolean): String {
        if (!entrypt) {
            return logStringBuilder.toString()
        }
        var encryptedLogData = ""
        val logData = logStringBuilder.toString()
        withContext(Dispatchers.IO) {
            encryptedLogData = Base64.encodeToString(logData.toByteArray(), Base64.NO_WRAP)
        }
        return encryptedLogData
    }

    /**
     * Each entry looks like "<time> : ~ <tag> $ <content> \n", using DiagnosisLogHelper's date
     * format and tag, and already ends with a newline.
     */
    private fun getFormatContent(content: String): String {
        return String.format("%s : ~ %s $ %s \n",
                DiagnosisLogHelper.sdf.format(Date()),
                DiagnosisLogHelper.logTag,
                content)
    }

    /**
     * Shared stop check for every step: false lets the step go on, while true resets all icons and
     * tells the caller to return.
     */
    private fun updateCancelDiagnosisUI(): Boolean {
        if (isDiagnosisProgress.get()) {
            return false
        }
        initIvFlagStatus()
        return true
    }

    /**
     * Timing starts before the digest and request are built, so both count toward the upload time.
     * A failed upload reports 0 for both speeds. A successful one waits 1 s and downloads the file
     * by its media id, then reports from the download callback, where a failed download keeps the
     * download speed at 0.
     */
    suspend fun fileUploadAndDownloadSpeed(block: (String, String) -> Unit) {

        if (updateCancelDiagnosisUI()) return

        val startFileUploadTime = System.currentTimeMillis()
        var endFileUploadTime = 0L
        var fileUploadSpeed = 0f
        var fileDownloadSpeed = 0f
        var mediaId = ""
        val digestHex = MD5Utils.getDigestHex(generatorTestFile?.path)
        val requestFileParams = UploadFileParamsMaker.newRequest()
                .setMsgId(UUID.randomUUID().toString())
                .setFileDigest(digestHex)
                .setFilePath(generatorTestFile?.path)
                .setType(MediaCenterNetManager.COMMON_FILE)
        withContext(Dispatchers.IO) {
            val uploadResult = MediaCenterHttpURLConnectionUtil.getInstance().uploadCommonFile(context, requestFileParams)
            if (uploadResult.isRequestSuccess) {
                endFileUploadTime = System.currentTimeMillis()
                fileUploadSpeed = computationSpeed(endFileUploadTime - startFileUploadTime)
                mediaId = MediaCenterNetManager.getMediaId(uploadResult.resultResponse)
            } else {
                fileUploadSpeed = 0f
                fileDownloadSpeed = 0f
                block(getSpeedStr(fileUploadSpeed), getSpeedStr(fileDownloadSpeed))
            }
            delay(1000)
            if (fileUploadSpeed > 0f) {
                val startFileDownloadTime = System.currentTimeMillis()
                TestFileUtils.downloadFileSpeed(requireContext(), mediaId) { isSuccess, endFileDownloadTime ->
                    if (isSuccess) {
                        fileDownloadSpeed = computationSpeed(endFileDownloadTime - startFileDownloadTime)
                    }
                    block(getSpeedStr(fileUploadSpeed), getSpeedStr(fileDownloadSpeed))
                }
            }
        }
    }

    /**
     * Creates the 20 MB speed-test file; only success starts a run, and the failure and progress
     * callbacks do nothing.
     */
    fun generatorTestFile() {
        TestFileUtils.generateTestFile(requireContext(), generatorTestFileName, generatorTestFileSize, object : TestFileUtils.GenerationListener {
            override fun onSuccess(file: File) {
                loadBuildInfoData()
            }

            override fun onFailure(error: String) {
            }

            override fun onProgress(percentage: Int) {
            }
        })
    }

    // 根据耗时(ms)计算速度, 单位 MB/s
    fun computationSpeed(consumeTime: Long): Float {
        // For example, 4000 ms → 4 s → 20,971,520 / 4 / 1,048,576 = 5.0 MB/s.
        val seconds = consumeTime / 1000f
        return generatorTestFileSize / seconds / (1024 * 1024)
    }

    fun getSpeedStr(value: Float): String {
        // Non-zero values below 1 are multiplied by 1000 and labelled Kb/s, so 0.25 gives
        // "250.00Kb/s". Other values keep the Mb/s label: 5.0 gives "5.00Mb/s", and 0 gives
        // "0.00Mb/s".
        if (!(value >= 1f) && value != 0f) {
            return String.format("%.2f", value * 1000) + "Kb/s"
        }
        return String.format("%.2f", value) + "Mb/s"
    }

    fun hasMeetConfiguration(): Boolean {
        // Delegates to the VoIP configuration; both the meet row's visibility and meetDiagnosis
        // depend on it.
        return AtworkConfig.VOIP_CONFIG.wpMeetConfiguration()
    }

    /**
     * Reads the response's data object and checks the success flag for every org code in
     * orgCodeNameHashMap. If any org fails, it lists each org as "【name】: message" under the
     * abnormal text and returns false. Any exception, including a missing data or org entry, is
     * caught and returns the normal result.
     */
    fun buildMeetInfo(jsonString: String): Pair<Boolean, String> {
        try {
            val builder = StringBuilder()
            val dataJson = JSONObject(jsonString).optJSONObject("data")
            var allSuccess = true
            orgCodeNameHashMap.keys.forEach {
                if (!dataJson.optJSONObject(it).optBoolean("success")) {
                    allSuccess = false
                }
            }
            if (!allSuccess) {
                builder.append(resources.getString(R.string.diagnosis_abnormal)).append("\n")
                orgCodeNameHashMap.keys.forEach { orgCode ->
                    val orgResult = dataJson.optJSONObject(orgCode)
                    orgResult.optBoolean("success")
                    val message = orgResult.optString("message")
                    builder.append("【${orgCodeNameHashMap[orgCode]}】: $message")
                    builder.append("\n")
                }
                return Pair(false, builder.toString())
            }
            return Pair(true, resources.getString(R.string.diagnosis_normal))
        } catch (e: Exception) {
            e.printStackTrace()
            return Pair(true, resources.getString(R.string.diagnosis_normal))
        }
    }

    companion object
}
