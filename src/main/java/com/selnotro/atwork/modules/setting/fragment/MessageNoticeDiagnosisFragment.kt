/*
 * Runs a message-notification diagnosis screen: one coroutine on lifecycleScope checks, in a fixed
 * order, network reachability and DNS, the system notification permission, the in-app mute setting
 * and a server push test. Each check shows a spinner that turns into a pass, fail or unknown icon
 * with a text. Two atomic flags, isDiagnosisProgress and cancelDiagnosis, are read by every step
 * and by updateIvStatus, so a cancel stops further probes and blanks the icons. The steps append
 * timestamped lines to logStringBuilder, which the upload and download buttons write to a file.
 * The push test ends in a network callback, and that callback is where the finished state is
 * shown.
 */
package com.selnotro.atwork.modules.setting.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.component.DeviceOnlinePopup
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.auth.biometric.model.DevicePushMessageResult
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker
import com.selnotro.atwork.databinding.FragmentMessageNoticeDiagnostricsBinding
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil
import com.selnotro.atwork.infrastructure.utils.PingUtils
import com.selnotro.atwork.infrastructure.utils.encryption.MD5Utils
import com.selnotro.atwork.manager.BasicNotificationManager
import com.selnotro.atwork.modules.auth.service.pushMessageTest
import com.selnotro.atwork.modules.setting.util.DiagnosisLogHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.ctxApp
import java.io.File
import java.net.URI
import java.util.Date
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each time the view is created a new diagnosis run starts; the fields below hold the run state
 * that the steps, the callbacks and the buttons share.
 */
class MessageNoticeDiagnosisFragment : BackHandledFragment(R.layout.fragment_message_notice_diagnostrics) {

    companion object

    /**
     * File of the latest upload or download; a new one is created on every press of either button.
     */
    private var logFile: File? = null
    /**
     * Set by cancelDiagnosis and cleared by showStartDiagnosisUI. It decides whether the cancel
     * button cancels or restarts, and finishDiagnosisUI does nothing while it is set.
     */
    private var cancelDiagnosis = AtomicBoolean(false)
    /**
     * Replaced with a new popup on every tap of the in-app setting button.
     */
    private var mPopup: DeviceOnlinePopup? = null
    /**
     * Job that runs the four steps. A new run cancels the old job at its next suspension point
     * before launching its own.
     */
    private var diagnosisJob: Job? = null

    private val binding by binding(FragmentMessageNoticeDiagnostricsBinding::bind)
    /**
     * True only while a run is active. updateCancelDiagnosisUI and updateIvStatus read it, so
     * clearing it makes later steps return early and makes late results show the unknown icon.
     */
    private val isDiagnosisProgress: AtomicBoolean = AtomicBoolean(false)

    /**
     * Written by noticePermissionDiagnosis and read in the push callback. With the permission
     * closed, a successful push test is still shown as failed, so the permission step has to run
     * before the push step.
     */
    var noticePermissionClose = false
        private set
    /**
     * Created in initData. It is shown during upload and download, and dismissed when a download
     * ends or when an upload write fails.
     */
    var progressDialogHelper: ProgressDialogHelper? = null
        private set


    /**
     * Text log of the current run, cleared at each start and read by buildLogData. The push
     * callbacks still append to it after the job itself has ended.
     */
    private var logStringBuilder = StringBuilder()



    /**
     * A run starts automatically here. initData first sets isDiagnosisProgress to false, and
     * showStartDiagnosisUI then sets it to true.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        startDiagnosis()
        registerListener()
    }

    private fun initView() {
        binding.titleMessageNoticeDiagnostics.titleBarCommonTitle.text = resources.getString(R.string.message_notice_diagnosis)
    }

    private fun initData() {
        progressDialogHelper = ProgressDialogHelper(mActivity)
        isDiagnosisProgress.set(false)
    }

    /**
     * Every button except the two settings links is throttled through
     * CommonUtil.isFastTrigger(1000), and a tap it reports as too fast is dropped.
     */
    fun registerListener(){
        binding.titleMessageNoticeDiagnostics.titleBarCommonBack.setOnClickListener {
            finish()
        }

        binding.tvReAgainDiagnosis.setOnClickListener {
            if (CommonUtil.isFastTrigger(1000)) {
                return@setOnClickListener
            }

            startDiagnosis()
        }

        binding.tvUploadLog.setOnClickListener {
            if (CommonUtil.isFastTrigger(1000)) {
                return@setOnClickListener
            }
            uploadLogs()
        }

        binding.tvDownloadLog.setOnClickListener {
            if (CommonUtil.isFastTrigger(1000)) {
                return@setOnClickListener
            }
            downloadLogs()
        }

        // Opens the system notification settings for the app, so the user can fix a failed
        // permission row.
        binding.tvNoticePermissionGoSetting.setOnClickListener {
            BasicNotificationManager.androidONotificationSetting(context)
        }

        binding.tvInAppNoticeGoSetting.setOnClickListener {
            popupOtherDeviceControl()
        }

        // The cancel button also restarts. While cancelDiagnosis is false a tap cancels; after a
        // cancel, the next tap starts a new run. Only the restart path is throttled, so a cancel
        // tap is never dropped.
        binding.tvMessageCancelDiagnosis.setOnClickListener {
            if (!cancelDiagnosis.get()) {
                cancelDiagnosis()
                binding.tvMessageCancelDiagnosis.text = resources.getString(R.string.diagnosis_start)

            } else {
                if (CommonUtil.isFastTrigger(1000)) {
                    return@setOnClickListener
                }
                startDiagnosis()
            }
        }
    }

    /**
     * Flags and icons are reset before the launch so that the first step's check sees an active
     * run. The log is cleared so that a rerun never mixes in lines from the previous run.
     */
    private fun startDiagnosis(){
        showStartDiagnosisUI()
        logStringBuilder.clear()

        diagnosisJob?.cancel()
        // The steps are plain suspend calls and run one after another. pushMessageDiagnosis only
        // sends the request, so the job ends before the push result arrives, and the callback
        // finishes the UI.
        diagnosisJob = lifecycleScope.launch {
            networkStatusDiagnosis()
            noticePermissionDiagnosis()
            inAppNoticeDiagnosis()
            pushMessageDiagnosis()
        }
    }

    //检测网络状况
    private suspend fun networkStatusDiagnosis() {
        // An early return ends only this step. Each later step calls the same check and also
        // returns, so a cancel stops the whole chain.
        if (updateCancelDiagnosisUI()) return

        val pbProgressBar = binding.pbNetworkStatusDetect
        val ivStatusFlag = binding.ivNetworkDetectStatus
        val tvStatusInfo = binding.tvNetStatusDetectStatus

        // Status 0 puts the row into its spinner state until the result below is known.
        updateIvStatus(0, pbProgressBar, ivStatusFlag, tvStatusInfo)

        // With no network at all, the row fails at once and no ping or DNS line is logged.
        if (!NetworkStatusUtil.isNetworkAvailable(context)) {
            val netWorkErrorTip = resources.getString(R.string.diagnosis_network_link_fail)
            updateIvStatus(1, pbProgressBar, ivStatusFlag, tvStatusInfo, netWorkErrorTip, false)
            return
        }
        var resultStatus = true
        val statusBuilder = StringBuilder()

        // networkStatusProbe runs on the IO dispatcher with the same statusBuilder, so anything it
        // appends comes before the ping and DNS summary written below.
        withContext(Dispatchers.IO){
            networkStatusProbe(statusBuilder, this@MessageNoticeDiagnosisFragment)
        }

        //检测外网百度网络状态
        val baiduResult = pingHost("www.baidu.com")

        if (baiduResult.isSuccess) {
            val pingResultMap = baiduResult.getOrNull()!!

            logStringBuilder.append(getFormatContent(pingResultMap.third)).append("\n")
            logStringBuilder.append(getFormatContent("Ping外网百度网络成功")).append("\n")
        } else {
            logStringBuilder.append(getFormatContent(baiduResult.exceptionOrNull().toString())).append("\n")
            logStringBuilder.append(getFormatContent("Ping外网百度网络失败")).append("\n")
        }

        if (updateCancelDiagnosisUI()) return
        // The server ping uses only the host part of verifyW6sApiUrl; getDomainFromUrl strips the
        // scheme, port and path.
        val serverUrl = UrlConstantManager.getInstance().verifyW6sApiUrl()
        val serverResult = pingHost(getDomainFromUrl(serverUrl))
        if (serverResult.isSuccess) {
            val serverPingMap = serverResult.getOrNull()!!

            logStringBuilder.append(getFormatContent(serverPingMap.third)).append("\n")
            // A statistics header with the server host is logged after the ping text, on both
            // success and failure.
            logStringBuilder.append("--- " + getDomainFromUrl(UrlConstantManager.getInstance().verifyW6sApiUrl()) + " ping statistics ---").append("\n")
            logStringBuilder.append(getFormatContent("Ping服务器成功")).append("\n")

        } else {
            logStringBuilder.append(getFormatContent(serverResult.exceptionOrNull().toString())).append("\n")
            logStringBuilder.append("--- " + getDomainFromUrl(UrlConstantManager.getInstance().verifyW6sApiUrl()) + " ping statistics ---").append("\n")
            logStringBuilder.append(getFormatContent("Ping服务器失败")).append("\n")
        }


        if (updateCancelDiagnosisUI()) return
        //dns 外网测试
        val dnsRelyCarrierResult = dnsHost("www.baidu.com")
        if (updateCancelDiagnosisUI()) return
        //dns 服务器测试
        val dnsRelyCarrierBossResult =
            dnsHost(getDomainFromUrl(UrlConstantManager.getInstance().verifyBossApiUrl()))
        if (updateCancelDiagnosisUI()) return

        val dnsRelyServerResult =
            dnsHost(getDomainFromUrl(UrlConstantManager.getInstance().verifyW6sApiUrl()))
        if (updateCancelDiagnosisUI()) return


        // The ping summary passes only if both pings succeeded. The second element of each triple
        // then picks the text: true gives the failure string and false gives the success string.
        // If either ping failed, both parts are reported as failures and the row fails.
        if (baiduResult.isSuccess && serverResult.isSuccess) {
            statusBuilder.append(resources.getString(R.string.diagnosis_network_signal_normal))
            statusBuilder.append(":")
            val outSite = baiduResult.getOrNull()!!.second
            val server = serverResult.getOrNull()!!.second
            val outSiteSuccess = resources.getString(
                if (outSite) R.string.diagnosis_network_outside_failure
                else R.string.diagnosis_network_outside_success
            )

            val serverSuccess = resources.getString(
                if (server) R.string.diagnosis_network_server_failure
                else R.string.diagnosis_network_server_success
            )

            statusBuilder.append(outSiteSuccess)
            statusBuilder.append(",")
            statusBuilder.append(serverSuccess)
            statusBuilder.append("\n\n")

        } else {
            statusBuilder.append(resources.getString(R.string.diagnosis_network_signal_instability))
            statusBuilder.append(":")
            statusBuilder.append(resources.getString(R.string.diagnosis_network_outside_failure))
            statusBuilder.append(",")
            statusBuilder.append(resources.getString(R.string.diagnosis_network_server_failure))
            statusBuilder.append("\n\n")

            resultStatus = false
        }


        // DNS counts as failed only when all three lookups fail. Otherwise the external and server
        // results are reported one by one, and the Boss lookup is not shown. Example: external
        // fails, Boss succeeds and server succeeds; this gives the success header, the external
        // failure text and the server tip, with resultStatus false.
        if (!(dnsRelyCarrierResult.first || dnsRelyCarrierBossResult.first || dnsRelyServerResult.first)) {
            statusBuilder.append(resources.getString(R.string.diagnosis_network_dns_failure))
            statusBuilder.append(":")
            statusBuilder.append(resources.getString(R.string.diagnosis_network_dns_outside_failure))
            statusBuilder.append(",")
            statusBuilder.append(resources.getString(R.string.diagnosis_network_dns_server_failure))
            resultStatus = false
        } else {
            statusBuilder.append(resources.getString(R.string.diagnosis_network_dns_success))
            statusBuilder.append(":")

            if (dnsRelyCarrierResult.first) {
                var data = String.format(
                    resources.getString(R.string.diagnosis_network_dns_internet_success_tip),
                    dnsRelyCarrierResult.second.toString()
                )
                statusBuilder.append(data)
                statusBuilder.append(",")
            } else {
                statusBuilder.append(resources.getString(R.string.diagnosis_network_dns_outside_failure))
                statusBuilder.append(",")
                resultStatus = false
            }

            if (dnsRelyServerResult.first) {
                val data = String.format(
                    resources.getString(R.string.diagnosis_network_dns_server_success_tip),
                    dnsRelyServerResult.second.toString()
                )
                statusBuilder.append(data)

            } else {
                statusBuilder.append(resources.getString(R.string.diagnosis_network_dns_server_failure))
                resultStatus = false
            }
        }

        // resultStatus stays true only if the ping summary and both DNS results shown in the text
        // passed.
        val statusTips = statusBuilder.toString()
        updateIvStatus(1, pbProgressBar, ivStatusFlag, tvStatusInfo, statusTips, resultStatus)

        logStringBuilder.append(getFormatContent(binding.tvNetStatusDetectStatus.text.toString())).append("\n")
    }

    /**
     * Stops a run cooperatively. The job is not cancelled, but clearing isDiagnosisProgress makes
     * the next check in each step return and turns later results into the unknown icon. The
     * function row stays hidden and the button reads as start.
     */
    private fun cancelDiagnosis() {
        cancelDiagnosis.set(true)
        isDiagnosisProgress.set(false)

        // 重置状态
        initIvFlagStatus()

        binding.tvMessageCancelDiagnosis.text = resources.getString(R.string.diagnosis_start)
        binding.llMessageFunc.visibility = View.GONE
        binding.tvMessageCancelDiagnosis.visibility = View.VISIBLE

    }

    /**
     * Called only from the push callbacks, which are the last point of a run. After a cancel it
     * returns at once, so the cancelled layout with its start button stays. Otherwise it shows the
     * upload, download and rerun row and hides the cancel button.
     */
    private fun finishDiagnosisUI() {
        if (cancelDiagnosis.get()) {
            return
        }
        isDiagnosisProgress.set(false)
        binding.llMessageFunc.visibility = View.VISIBLE
        binding.tvMessageCancelDiagnosis.visibility = View.GONE
        binding.tvMessageCancelDiagnosis.text = resources.getString(R.string.diagnosis_start)
    }



    //检测应用内通知
    private suspend fun inAppNoticeDiagnosis() {
        if (updateCancelDiagnosisUI()) return
        val pbProgressBar = binding.pbInAppNoticeDetect
        val ivStatusFlag = binding.ivInAppNoticeDetectStatus
        val tvStatusInfo = binding.tvInAppNoticeDetectStatus

        updateIvStatus(0, pbProgressBar, ivStatusFlag, tvStatusInfo)

        // The half-second delay keeps the spinner visible. A cancel during the delay still lets
        // the code below run, but updateIvStatus then shows the unknown icon.
        delay(500)
        // A true isDeviceOnlineMuteMode counts as a failure and reveals the button that opens the
        // device popup.
        if (PersonalShareInfo.getInstance().isDeviceOnlineMuteMode(context)) {
            logStringBuilder.append(getFormatContent("应用内通知设置 \"手机静音\"已开启"))
            binding.tvInAppNoticeGoSetting.visibility = View.VISIBLE
            val deviceModeMute = resources.getString(R.string.diagnosis_app_notice_setting_mute)
            updateIvStatus(1, pbProgressBar, ivStatusFlag, tvStatusInfo, deviceModeMute, false)

        } else {
            logStringBuilder.append(getFormatContent("应用内通知设置 正常"))
            binding.tvInAppNoticeGoSetting.visibility = View.GONE
            val deviceModeMute = resources.getString(R.string.diagnosis_normal)
            updateIvStatus(1, pbProgressBar, ivStatusFlag, tvStatusInfo, deviceModeMute, true)
        }
    }

    /**
     * Returns all five rows to the idle look, with the unknown icon visible and the spinner
     * hidden. The texts are not reset, so the previous run's messages stay until they are
     * overwritten.
     */
    private fun initIvFlagStatus() {
        binding.ivNetworkDetectStatus.setImageResource(R.mipmap.icon_unkown_diagnosis)
        binding.ivNoticePermissionDetectStatus.setImageResource(R.mipmap.icon_unkown_diagnosis)
        binding.ivInAppNoticeDetectStatus.setImageResource(R.mipmap.icon_unkown_diagnosis)
        binding.ivPushMsgDetectStatus.setImageResource(R.mipmap.icon_unkown_diagnosis)
        binding.ivPushSettingDetectStatus.setImageResource(R.mipmap.icon_unkown_diagnosis)

        binding.ivNetworkDetectStatus.visibility = View.VISIBLE
        binding.ivNoticePermissionDetectStatus.visibility = View.VISIBLE
        binding.ivInAppNoticeDetectStatus.visibility = View.VISIBLE
        binding.ivPushMsgDetectStatus.visibility = View.VISIBLE
        binding.ivPushSettingDetectStatus.visibility = View.VISIBLE

        binding.pbNetworkStatusDetect.visibility = View.GONE
        binding.pbNoticePermissionDetect.visibility = View.GONE
        binding.pbInAppNoticeDetect.visibility = View.GONE
        binding.pbPushMsgDetect.visibility = View.GONE
        binding.pbPushSettingDetect.visibility = View.GONE
    }


    //检测通知权限情况
    private suspend fun noticePermissionDiagnosis() {
        if (updateCancelDiagnosisUI()) return
        val pbProgressBar = binding.pbNoticePermissionDetect
        val ivStatusFlag = binding.ivNoticePermissionDetectStatus
        val tvStatusInfo = binding.tvNoticePermisssionStatus

        updateIvStatus(0, pbProgressBar, ivStatusFlag, tvStatusInfo)

        delay(500)
        // A false isMutingNotification counts as the permission being open. The result is also
        // stored in noticePermissionClose for the push step.
        if (!BasicNotificationManager.isMutingNotification()) {
            val resultTips = resources.getString(R.string.diagnosis_normal)
            updateIvStatus(1, pbProgressBar, ivStatusFlag, tvStatusInfo, resultTips, true)
            binding.tvNoticePermissionGoSetting.visibility = View.GONE
            logStringBuilder.append(getFormatContent("通知权限已打开"))
            noticePermissionClose = false
        } else {
            val messageNoticePermissionClose = resources.getString(R.string.diagnosis_notice_permission_close)
            val messageNoticePermissionTip = resources.getString(R.string.diagnosis_notice_permission_tip)
            // The permission tip string takes the app name as its only format argument.
            val messageNoticePermissionTipTip =
                String.format(
                    messageNoticePermissionTip,
                    AppUtil.getAppName(context)
                )

            val resultTips = messageNoticePermissionClose + "\n" + messageNoticePermissionTipTip
            binding.tvNoticePermissionGoSetting.visibility = View.VISIBLE
            updateIvStatus(1, pbProgressBar, ivStatusFlag, tvStatusInfo, resultTips, false)

            logStringBuilder.append(getFormatContent("通知权限已关闭"))
            noticePermissionClose = true
        }
    }

    /**
     * Must run before the job is launched: it clears the cancel flag and marks the run active,
     * which the first step's check needs. It also turns the button into a cancel button.
     */
    private fun showStartDiagnosisUI() {
        cancelDiagnosis.set(false)
        isDiagnosisProgress.set(true)

        // 重置状态
        initIvFlagStatus()

        binding.llMessageFunc.visibility = View.GONE
        binding.tvMessageCancelDiagnosis.visibility = View.VISIBLE
        binding.tvMessageCancelDiagnosis.text = resources.getString(R.string.diagnosis_cancel)
    }

    /**
     * diagnosisStatus 0 shows the spinner and hides the icon; any other value does the reverse,
     * and 1 also sets the result. Outside an active run the icon becomes the unknown one and the
     * text is kept. Example: (1, ..., "ok", false) during a run gives the fail icon and the text
     * ok.
     */
    private fun updateIvStatus(
        diagnosisStatus: Int,
        pbProgressBar: ProgressBar,
        ivStatusFlag: ImageView,
        tvStatusInfo: TextView,
        resultTips: String = "",
        resultStatus: Boolean = true
    ) {
        pbProgressBar.visibility = if (diagnosisStatus == 0) View.VISIBLE else View.GONE
        ivStatusFlag.visibility = if (diagnosisStatus == 0) View.GONE else View.VISIBLE

        if (diagnosisStatus == 1) {
            if (isDiagnosisProgress.get()) {
                ivStatusFlag.setImageResource(if (resultStatus) R.mipmap.icon_green_selected else R.mipmap.icon_fail)
                tvStatusInfo.text = resultTips
            } else {
                ivStatusFlag.setImageResource(R.mipmap.icon_unkown_diagnosis)
            }
        }
    }

    //检测消息推送 测试推送情况 测试推送配置
    private suspend fun pushMessageDiagnosis() {
        if (updateCancelDiagnosisUI()) return

        val pbProgressBar = binding.pbPushMsgDetect
        val ivStatusFlag = binding.ivPushMsgDetectStatus
        val tvStatusInfo = binding.tvPushMsgDetectStatus

        updateIvStatus(0, pbProgressBar, ivStatusFlag, tvStatusInfo)


        // pushMessageTest returns at once and its listener runs later. Both callbacks return when
        // the fragment's view is gone, because binding needs a live view.
        pushMessageTest(ctxApp, object : BaseNetWorkListener<DevicePushMessageResult?>() {

            override fun onSuccess(devicePushMessageResult: DevicePushMessageResult?) {
                if (view == null) return
                // A null result skips the whole block, including finishDiagnosisUI, so the push
                // rows are not updated.
                devicePushMessageResult?.let {
                    Logger.e("消息诊断->", devicePushMessageResult.toString())

                    // success and failure are checked separately. When both are set, the failure
                    // block runs after the success block, and its fail mark is what remains.
                    if (devicePushMessageResult.success != null) {
                        // With the notification permission closed, a push that the server reports
                        // as successful is still shown and logged as a failed test.
                        if (!noticePermissionClose) {
                            logStringBuilder.append(getFormatContent("推送消息测试 正常"))

                            val ivStatusFlag = binding.ivPushMsgDetectStatus
                            val tvStatusInfo = binding.tvPushMsgDetectStatus
                            val messageSending =
                                resources.getString(R.string.diagnosis_normal)
                            updateIvStatus(
                                1,
                                binding.pbPushMsgDetect,
                                ivStatusFlag,
                                tvStatusInfo,
                                messageSending,
                                true
                            )
                        } else {
                            logStringBuilder.append(getFormatContent("推送消息测试 异常"))

                            val ivStatusFlag = binding.ivPushMsgDetectStatus
                            val tvStatusInfo = binding.tvPushMsgDetectStatus
                            val messageSending =
                                resources.getString(R.string.diagnosis_push_message_test_fail)
                            updateIvStatus(
                                1,
                                binding.pbPushMsgDetect,
                                ivStatusFlag,
                                tvStatusInfo,
                                messageSending,
                                false
                            )
                        }
                    }

                    if (devicePushMessageResult.failure != null) {
                        logStringBuilder.append(getFormatContent("推送消息测试 异常  " + devicePushMessageResult.failure))

                        val ivStatusFlag = binding.ivPushMsgDetectStatus
                        val tvStatusInfo = binding.tvPushMsgDetectStatus
                        val messageSending =
                            resources.getString(R.string.diagnosis_push_message_test_fail)
                        updateIvStatus(
                            1,
                            binding.pbPushMsgDetect,
                            ivStatusFlag,
                            tvStatusInfo,
                            messageSending,
                            false
                        )
                    }

                    // The push-setting row shows its spinner, pushMessageSuccessTask is launched
                    // without waiting, and the blocks below then set the row's result.
                    val ivStatusFlag = binding.ivPushSettingDetectStatus
                    val tvStatusInfo = binding.tvPushSettingDetectStatus
                    updateIvStatus(0, binding.pbPushSettingDetect, ivStatusFlag, tvStatusInfo)

                    lifecycleScope.launch {
                        pushMessageSuccessTask()
                    }

                    if (devicePushMessageResult.success != null) {
                        // The text is the vendor, then the title, the status text and four spaces.
                        // An empty deviceVendor adds no prefix, so the text starts with the title.
                        var messageSending =
                            resources.getString(R.string.diagnosis_push_title) +
                                resources.getString(R.string.diagnosis_normal) + "    "
                        val deviceVendor = devicePushMessageResult.deviceVendor
                        if (deviceVendor.isNotEmpty()) {
                            messageSending = deviceVendor + messageSending
                        }

                        val ivStatusFlag = binding.ivPushSettingDetectStatus
                        val tvStatusInfo = binding.tvPushSettingDetectStatus
                        updateIvStatus(
                            1,
                            binding.pbPushSettingDetect,
                            ivStatusFlag,
                            tvStatusInfo,
                            messageSending,
                            true
                        )

                        logStringBuilder.append(getFormatContent("推送配置检测 " + messageSending))
                    }

                    if (devicePushMessageResult.failure != null) {
                        var messageSending =
                            resources.getString(R.string.diagnosis_push_title) +
                                resources.getString(R.string.diagnosis_abnormal) + "    "
                        val deviceVendor = devicePushMessageResult.deviceVendor
                        if (deviceVendor.isNotEmpty()) {
                            messageSending = deviceVendor + messageSending
                        }
                        // In the failure case the failure text is appended after the four spaces,
                        // so the row reads as the vendor, the title, the abnormal text and the
                        // reason.
                        messageSending += devicePushMessageResult.failure ?: ""

                        val ivStatusFlag = binding.ivPushSettingDetectStatus
                        val tvStatusInfo = binding.tvPushSettingDetectStatus
                        updateIvStatus(
                            1,
                            binding.pbPushSettingDetect,
                            ivStatusFlag,
                            tvStatusInfo,
                            messageSending,
                            false
                        )

                        logStringBuilder.append(getFormatContent("推送配置检测 " + messageSending))
                    }

                    // The tip becomes visible whenever a non-null result arrives, whether the test
                    // passed or failed.
                    binding.tvNoticeNormalTip.visibility = View.VISIBLE
                    finishDiagnosisUI()
                }
            }

            // A failed request marks both push rows as failed. failMsg may be null, and then both
            // log lines end in the text null.
            override fun networkFail(failMsg: NetWorkFailReason?) {
                if (view == null) return
                logStringBuilder.append(getFormatContent("推送消息测试 异常 " + failMsg?.errorMsg))
                logStringBuilder.append(getFormatContent("推送配置检测 异常 " + failMsg?.errorMsg))

                binding.tvNoticeNormalTip.visibility = View.GONE

                run {
                    val ivStatusFlag = binding.ivPushMsgDetectStatus
                    val tvStatusInfo = binding.tvPushMsgDetectStatus
                    val messageSending =
                        resources.getString(R.string.diagnosis_push_message_test_fail)
                    updateIvStatus(
                        1,
                        binding.pbPushMsgDetect,
                        ivStatusFlag,
                        tvStatusInfo,
                        messageSending,
                        false
                    )
                }

                run {
                    val ivStatusFlag = binding.ivPushSettingDetectStatus
                    val tvStatusInfo = binding.tvPushSettingDetectStatus
                    updateIvStatus(0, binding.pbPushSettingDetect, ivStatusFlag, tvStatusInfo)
                }

                // pushMessageNetworkFailTask is launched without waiting; the push-setting row is
                // set to abnormal right after the launch, without waiting for the task.
                lifecycleScope.launch {
                    pushMessageNetworkFailTask()
                }

                run {
                    val ivStatusFlag = binding.ivPushSettingDetectStatus
                    val tvStatusInfo = binding.tvPushSettingDetectStatus
                    val messageSending = resources.getString(R.string.diagnosis_abnormal)
                    updateIvStatus(
                        1,
                        binding.pbPushSettingDetect,
                        ivStatusFlag,
                        tvStatusInfo,
                        messageSending,
                        false
                    )
                }



                finishDiagnosisUI()
            }
        })
    }

    private suspend fun pingHost(host: String): Result<Triple<Boolean, Boolean, String>> {
        return PingUtils.pingHost(host)
    }

    /**
     * startTime is taken on the calling thread before the switch to the IO dispatcher, and it is
     * passed to dnsLookup together with the host.
     */
    private suspend fun dnsHost(host: String): Pair<Boolean, Long> {
        val startTime = System.currentTimeMillis()
        return withContext(Dispatchers.IO){
            dnsLookup(host,startTime)
        }
    }

    private fun getDomainFromUrl(urlString: String): String {
        try {
            val uri = URI(urlString)
            return uri.host  // 获取主机名部分，即域名或IP地址
        } catch (e: Exception) {
        }
        return ""
    }

    /**
     * Uploads the plain log via buildLogData(false). The file must be written before the MD5 is
     * taken, because the digest is read from the file on disk. A failed write only closes the
     * dialog.
     */
    private fun uploadLogs() {
        progressDialogHelper?.show()

        lifecycleScope.launch {

            logFile = DiagnosisLogHelper.createMessageLogFile()
            val content = buildLogData(false)

            // writeLogData returns a Result, and its value is the path that gets digested and
            // uploaded.
            val uploadFilePath = DiagnosisLogHelper.writeLogData(content,logFile!!).getOrNull() ?: run {
                progressDialogHelper?.dismiss()
                return@launch
            }
            val md5DigestHex = MD5Utils.getDigestHex(uploadFilePath)


            // Each upload gets a new random message id, along with the digest and path of the file
            // just written.
            val request = UploadFileParamsMaker.newRequest()
                .setMsgId(UUID.randomUUID().toString())
                .setFileDigest(md5DigestHex)
                .setFilePath(uploadFilePath)
                .setExpireLimit(-1)

            // uploadLogFile runs on the IO dispatcher and receives the fragment along with the
            // request.
            withContext(Dispatchers.IO){
                uploadLogFile(ctxApp,request,this@MessageNoticeDiagnosisFragment)
            }
        }
    }

    /**
     * Writes the output of buildLogData(true) to a new file and reports the outcome in a toast.
     * The toast ends with Result.toString(), such as Success(...) or Failure(...).
     */
    private fun downloadLogs() {
        progressDialogHelper?.show()

        lifecycleScope.launch{
            logFile = DiagnosisLogHelper.createMessageLogFile()
            val content = buildLogData(true)
            val result = DiagnosisLogHelper.writeLogData(content,logFile!!)
            progressDialogHelper?.dismiss()
            if (result.isSuccess) {
                toast(resources.getString(R.string.diagnosis_download_log_success)+ " : " + result.toString())
            } else {
                toast(resources.getString(R.string.diagnosis_abnormal)+ " : " + result.toString())
            }
        }
    }


    /**
     * false returns the raw log, which is what upload uses. true takes a snapshot of the builder
     * first and passes that String to fillLogData on the IO dispatcher, which is what download
     * uses.
     */
    private suspend fun buildLogData(entrypt: Boolean): String {
        if (!entrypt) return logStringBuilder.toString()

        var content = ""
        val logContent = logStringBuilder.toString()

        withContext(Dispatchers.IO){
            content = fillLogData(logContent)
        }

        return content
    }

    /**
     * Example: the content ok gives "<time> : ~ <tag> $ ok \n", with the time from
     * DiagnosisLogHelper.sdf and the tag from logMessageTag. The trailing newline means callers
     * that add their own "\n" produce blank lines between entries.
     */
    private fun getFormatContent(content: String): String {
        return String.format("%s : ~ %s $ %s \n", DiagnosisLogHelper.sdf.format(Date()), DiagnosisLogHelper.logMessageTag, content)
    }

    /**
     * Builds a new popup on every call and anchors it to the title's back button at the bottom
     * centre. The dismiss listener is empty.
     */
    private fun popupOtherDeviceControl() {
        mPopup = DeviceOnlinePopup(mActivity)
        mPopup!!.showAtLocation(binding.titleMessageNoticeDiagnostics.titleBarCommonBack, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        mPopup!!.setOnDismissListener { }
    }

    /**
     * Returns true when no run is active, after resetting every icon. All four steps use it as
     * their stop check.
     */
    private fun updateCancelDiagnosisUI():Boolean {
        if (isDiagnosisProgress.get()) {
            return false
        }
        // 重置状态
        initIvFlagStatus()
        return true
    }
}
