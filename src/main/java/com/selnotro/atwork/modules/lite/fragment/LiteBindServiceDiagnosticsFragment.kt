/*
 * Runs a staged connectivity check against the enterprise server named in the bind config, and
 * lets the user bind once the checks allow it. Each run starts in loadBuildInfoData, which
 * increments a generation counter and fetches build info (and, on a user restart, fresh
 * environment capabilities). It then runs the time and network checks, and the network check
 * launches the proxy, IM, media and port checks in that order. Every step holds its round number
 * and stops once the counter has moved on, the progress flag is cleared or the fragment is
 * detached, so a cancel, a restart or view destruction stops older work without further UI
 * changes. Results are drawn through updateIvStatus and the port list adapter, and the Bind button
 * saves the config and hands off to login handling.
 */
package com.selnotro.atwork.modules.lite.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.auth.biometric.model.BuildInfoResult
import com.selnotro.atwork.databinding.FragmentLiteBindServiceDiagnosticsBinding
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil
import com.selnotro.atwork.infrastructure.utils.PingUtils
import com.selnotro.atwork.modules.lite.activity.LiteCheckBasicInfoActivity
import com.selnotro.atwork.modules.lite.adapter.ClickErrorIconListener
import com.selnotro.atwork.modules.lite.adapter.PortDiagnosticsAdapter
import com.selnotro.atwork.modules.lite.manager.LiteManager
import com.selnotro.atwork.modules.lite.manager.ServiceDetectionManager
import com.selnotro.atwork.modules.lite.model.AddEnterpriseFailType
import com.selnotro.atwork.modules.lite.model.LiteBindConfig
import com.selnotro.atwork.modules.lite.model.PortCheckSpec
import com.selnotro.atwork.modules.lite.model.PortCheckSpecs
import com.selnotro.atwork.modules.lite.model.PortDiagnostics
import com.selnotro.atwork.modules.lite.model.PreBindEnvironmentCapabilities
import com.selnotro.atwork.modules.lite.model.PreBindEnvironmentFetchState
import com.selnotro.atwork.modules.lite.model.hasImDiagnosticsData
import com.selnotro.atwork.modules.lite.model.hasMediaDiagnosticsData
import com.selnotro.atwork.modules.lite.model.validServerTimestampOrNull
import com.selnotro.atwork.modules.lite.util.NetworkConnectivityChecker
import com.selnotro.atwork.modules.login.service.HandleLoginService
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.runOnMainThread
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LiteBindServiceDiagnosticsFragment : BackHandledFragment(R.layout.fragment_lite_bind_service_diagnostics) {
    private val binding by binding(FragmentLiteBindServiceDiagnosticsBinding::bind)

    /**
     * Read lazily from the arguments under the key given by LiteBindConfig's Class.toString(). The
     * !! makes the first access throw if the caller did not supply it, and initData touches it
     * during onViewCreated.
     */
    internal val liteBindConfig: LiteBindConfig by lazy {
        arguments?.getParcelable(LiteBindConfig::class.java.toString())!!
    }

    /**
     * True while a run is in progress. showStartDiagnosisUI sets it, and cancel, finish and
     * onDestroyView clear it. Clearing it alone is enough to make isDiagnosisGenerationActive
     * false for the current round.
     */
    private val isDiagnosisProgress: AtomicBoolean = AtomicBoolean(false)
    /**
     * Set only by cancelDiagnosis and reset at the next start. While it is set, finishDiagnosisUI
     * does nothing, so the button keeps the label chosen on cancel.
     */
    private var cancelDiagnosis: AtomicBoolean = AtomicBoolean(false)
    /**
     * Run counter: each start, cancel and onDestroyView increments it, and any step or callback
     * holding an older value treats itself as stale. Example: a run starts as round 3, the user
     * cancels (4) and restarts (5), and round 3's pending steps all see 3 != 5 and stop.
     */
    private val diagnosisGeneration: AtomicLong = AtomicLong(0L)
    /**
     * Data handed to the port adapter. It is cleared at the start of a run and of the port step,
     * and filled from the connectivity callback; each refresh goes through notifyDataSetChanged.
     */
    private var portResultList: ArrayList<PortDiagnostics> = arrayListOf()
    private lateinit var portDiagnosticsAdapter: PortDiagnosticsAdapter

    /**
     * Null until the current round's fetch returns. It is cleared on every restart, so the info
     * screens and checks never see an earlier run's data.
     */
    internal var buildInfo: BuildInfoResult? = null
    /**
     * Starts unknown and is replaced from the arguments in initData, or re-fetched when the user
     * restarts a run. The port step derives its port list from it.
     */
    internal var capabilities: PreBindEnvironmentCapabilities = PreBindEnvironmentCapabilities.unknown()
    private var progressDialogHelper: ProgressDialogHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ServiceDetectionManager.initDeviceId()
    }

    /**
     * Order matters: initData creates the adapter that registerListener attaches a listener to,
     * and initData also starts the first run.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        initData()
        registerListener()
    }


    private fun initView() {
        binding.titleSystemDiagnostics.titleBarCommonTitle.text = resources.getString(R.string.bind_new_company)
        progressDialogHelper = ProgressDialogHelper(mActivity)

    }

    /**
     * The first run reuses the capabilities passed in the arguments instead of fetching them
     * (refreshCapabilities is false).
     */
    private fun initData() {
        isDiagnosisProgress.set(false)
        binding.tvEnterpriseName.text = liteBindConfig.domainName
        capabilities = arguments
            ?.getParcelable(PreBindEnvironmentCapabilities::class.java.toString())
            ?: PreBindEnvironmentCapabilities.unknown()


        portDiagnosticsAdapter = PortDiagnosticsAdapter(mActivity, portResultList)
        binding.rvPort.layoutManager = LinearLayoutManager(mActivity)
        binding.rvPort.adapter = portDiagnosticsAdapter
        loadBuildInfoData(false)
    }

    /**
     * Must run after initData, because it calls setClickErrorListener on the adapter created
     * there.
     */
    fun registerListener() {

        // Back and Cancel both close the screen. finishDiagnosisUI clears the progress flag first,
        // so any step still pending finds its round inactive.
        binding.titleSystemDiagnostics.titleBarCommonBack.setOnClickListener {
            finishDiagnosisUI()
            finish()
        }

        binding.tvCancel.setOnClickListener {
            finishDiagnosisUI()
            finish()
        }

        // Both info rows open the same screen with whatever buildInfo holds at that moment, which
        // is null while a run is still fetching.
        binding.llBasicInfo.setOnClickListener {
            LiteCheckBasicInfoActivity.startActivity(mActivity, resources.getString(R.string.diagnosis_basic_info), buildInfo)
        }


        binding.llServerInfo.setOnClickListener {
            LiteCheckBasicInfoActivity.startActivity(mActivity, resources.getString(R.string.diagnosis_server_parameters), buildInfo)
        }

        binding.tvReAgainDiagnosis.setOnClickListener {
            // buildInfo is dropped before either branch, so even a cancel leaves the info rows
            // without data.
            buildInfo = null

            // The button's label acts as its state: it shows the cancel label only between
            // showStartDiagnosisUI and the end of a run. cancelDiagnosis sets the retry label,
            // which is then overwritten with the start label here.
            if (binding.tvReAgainDiagnosis.text.toString() == resources.getString(R.string.diagnosis_cancel)) {
                cancelDiagnosis()
                binding.tvReAgainDiagnosis.text = resources.getString(R.string.diagnosis_start)
                return@setOnClickListener
            }

            // Taps within 1000 ms of the previous trigger are ignored, so one burst of taps starts
            // one restart; the cancel branch above is not throttled.
            if (CommonUtil.isFastTrigger(1000)) {
                return@setOnClickListener
            }

            // A user restart re-fetches the environment capabilities before the build info.
            loadBuildInfoData(true)

        }

        // Binding neither waits for nor checks a running diagnosis; it saves the config, shows a
        // toast and passes to login handling. In this file only networkStatusDiagnosis and
        // initOldBackedView make the button usable.
        binding.tvBind.setOnClickListener {

            LiteManager.updateBindConfig(liteBindConfig)

            AtworkToast.showResToast(R.string.bind_successfully)
            HandleLoginService.toLoginHandle(activity, null, false)

        }

        // Each exception icon opens the failure dialog for its category; the icons are shown only
        // when a step reports an abnormal result.
        binding.ivTimeException.setOnClickListener {
            AddEnterpriseFailDialogFragment.showLinkEnterpriseFailView(this, AddEnterpriseFailType.TIME_ERROR)
        }

        binding.ivNetworkException.setOnClickListener {
            AddEnterpriseFailDialogFragment.showLinkEnterpriseFailView(this, AddEnterpriseFailType.NETWORK_ERROR)
        }

        binding.ivServerException.setOnClickListener {
            AddEnterpriseFailDialogFragment.showLinkEnterpriseFailView(this, AddEnterpriseFailType.SERVER_ERROR)
        }

        binding.ivProxyException.setOnClickListener {
            AddEnterpriseFailDialogFragment.showLinkEnterpriseFailView(this, AddEnterpriseFailType.PROXY_ERROR)
        }

        binding.ivImException.setOnClickListener {
            AddEnterpriseFailDialogFragment.showLinkEnterpriseFailView(this, AddEnterpriseFailType.IM_ERROR)
        }

        binding.ivMediaException.setOnClickListener {
            AddEnterpriseFailDialogFragment.showLinkEnterpriseFailView(this, AddEnterpriseFailType.MEDIA_ERROR)
        }

        // Port rows supply their own failure type. The dialog is shown on the host activity, and
        // the list is refreshed afterwards.
        portDiagnosticsAdapter.setClickErrorListener(object : ClickErrorIconListener {
            override fun clickItem(item: PortDiagnostics) {

                AddEnterpriseFailDialogFragment.showLinkEnterpriseFailView(requireActivity(), item.type)

                portDiagnosticsAdapter.notifyDataSetChanged()

            }

        })
    }

    /**
     * Used when the port 9911 check fails: it enables Bind regardless of the other results,
     * disables the server info row, and hides the retry button and check list in favour of the two
     * tip rows. Nothing in this file restores these views.
     */
    fun initOldBackedView() {
        binding.tvBind.alpha = 1f
        binding.tvBind.isEnabled = true
        binding.llServerInfo.isEnabled = false
        binding.ivServerParams.visibility = View.GONE
        binding.tvReAgainDiagnosis.visibility = View.GONE
        binding.llCheck.visibility = View.GONE
        binding.llServerCheckTip.visibility = View.VISIBLE
        binding.llServerParametersTip.visibility = View.VISIBLE
    }

    /**
     * Incrementing the counter first makes every older round stale before the UI is reset and the
     * list emptied.
     */
    private fun loadBuildInfoData(refreshCapabilities: Boolean) {
        val round = diagnosisGeneration.incrementAndGet()
        showStartDiagnosisUI()
        buildInfo = null
        portResultList.clear()
        portDiagnosticsAdapter.notifyDataSetChanged()

        // After the fetch the round is checked again, because a cancel, restart or view
        // destruction may happen while it is suspended. Only a current round stores the result and
        // goes on.
        lifecycleScope.launch {
            if (refreshCapabilities) {
                capabilities = ServiceDetectionManager.fetchPreBindEnvironmentCapabilities(liteBindConfig)
            }
            val result = ServiceDetectionManager.fetchBuildInfo(liteBindConfig, capabilities)
            if (!isDiagnosisRoundActive(round)) {
                return@launch
            }
            buildInfo = result
            startDiagnosis(round)
        }
    }

    /**
     * Time runs before network in one coroutine, and the network step starts the remaining checks
     * in a second coroutine, so this method returns at once.
     */
    internal fun startDiagnosis(round: Long) {
        lifecycleScope.launch {
            timeDiagnosis(round)
            networkStatusDiagnosis(round)
        }

    }


    //执行其他探测
    private fun continueOtherDiagnosis(round: Long) {
        // Reached from every path through networkStatusDiagnosis that does not stop early,
        // including the no-network path. The four steps run one after another, and the port step
        // ends the run through finishDiagnosisUI.
        lifecycleScope.launch {
            proxyDiagnosis(round)
            imDiagnosis(round)
            mediaDiagnosis(round)
            portDiagnosis(round)
        }

    }

    //时间检测
    private suspend fun timeDiagnosis(round: Long) {
        // Each step begins with this check, so a stale round stops before touching its row.
        if (updateCancelDiagnosisUI(round)) {
            return
        }
        val pb = binding.pbTimeDetect
        val iv = binding.ivTimeDetectStatus
        val textView = binding.tvTimeDetectStatus
        val exceptionIv = binding.ivTimeException

        // Status 0 shows the spinner in place of the icon until the result is drawn.
        updateIvStatus(0, pb, iv, textView, exceptionIv)

        // Without a usable server timestamp, the row gets the check-failed text and the unknown
        // icon rather than a pass or a fail.
        val timestamp = validServerTimestampOrNull(buildInfo)
        if (timestamp == null) {
            updateUnavailableStatus(pb, iv, textView, exceptionIv)
            return
        }

        // Local time is read before the 500 ms pause, so the pause does not enter the comparison.
        // A skew of more than 60000 ms either way is abnormal: server 1,000,000 against local
        // 1,070,000 gives 70,000 and fails, while local 1,059,000 gives 59,000 and passes.
        val currentTime = System.currentTimeMillis()
        delay(500)
        if (abs(timestamp - currentTime) > 60000) {
            updateIvStatus(1, pb, iv, textView, exceptionIv, resources.getString(R.string.diagnosis_abnormal), false)
        } else {
            updateIvStatus(1, pb, iv, textView, exceptionIv, resources.getString(R.string.diagnosis_normal), true)
        }
    }

    //设置默认为未知状态
    private fun initIvFlagStatus() {
        // Resets all six rows to the unknown icon with spinners hidden. Only five rows have an
        // exception icon; the port row reports failures through its list items.
        binding.ivTimeDetectStatus.setImageResource(R.mipmap.icon_unkown_diagnosis)
        binding.ivNetworkDetectStatus.setImageResource(R.mipmap.icon_unkown_diagnosis)
        binding.ivProxyDetectStatus.setImageResource(R.mipmap.icon_unkown_diagnosis)
        binding.ivImDetectStatus.setImageResource(R.mipmap.icon_unkown_diagnosis)
        binding.ivMediaDetectStatus.setImageResource(R.mipmap.icon_unkown_diagnosis)
        binding.ivPortDetectStatus.setImageResource(R.mipmap.icon_unkown_diagnosis)

        binding.ivTimeDetectStatus.visibility = View.VISIBLE
        binding.ivNetworkDetectStatus.visibility = View.VISIBLE
        binding.ivProxyDetectStatus.visibility = View.VISIBLE
        binding.ivImDetectStatus.visibility = View.VISIBLE
        binding.ivMediaDetectStatus.visibility = View.VISIBLE
        binding.ivPortDetectStatus.visibility = View.VISIBLE

        binding.pbTimeDetect.visibility = View.GONE
        binding.pbNetworkStatusDetect.visibility = View.GONE
        binding.pbProxyDetect.visibility = View.GONE
        binding.pbImDetect.visibility = View.GONE
        binding.pbMediaDetect.visibility = View.GONE
        binding.pbPortDetect.visibility = View.GONE

        binding.ivTimeException.visibility = View.GONE
        binding.ivNetworkException.visibility = View.GONE
        binding.ivProxyException.visibility = View.GONE
        binding.ivImException.visibility = View.GONE
        binding.ivMediaException.visibility = View.GONE
    }


    //网络状态检测~
    private suspend fun networkStatusDiagnosis(round: Long) {

        if (updateCancelDiagnosisUI(round)) {
            return
        }

        val pb = binding.pbNetworkStatusDetect
        val iv = binding.ivNetworkDetectStatus
        val textView = binding.tvNetStatusDetectStatus
        val exceptionIv = binding.ivNetworkException

        updateIvStatus(0, pb, iv, textView, exceptionIv)

        val tip = StringBuilder()

        // With no network, the step marks both the outside and the server result as failed but
        // still continues, so the later rows are still drawn; Bind is left as it was.
        if (!NetworkStatusUtil.isNetworkAvailable(context)) {
            updateIvStatus(1, pb, iv, textView, exceptionIv, tip.append(resources.getString(R.string.diagnosis_network_outside_failure)).toString(), false)
            binding.tvServerStatusDetectStatus.text = resources.getString(R.string.diagnosis_network_server_failure)
            binding.ivServerException.visibility = View.VISIBLE
            //周边诊断详情~
            continueOtherDiagnosis(round)
            return
        }

        //Ping www.baidu.com
        val ping1 = pingHost("www.baidu.com")
        // A ping may take time, so the round is checked again after each one, before any view is
        // touched.
        if (updateCancelDiagnosisUI(round)) {
            return
        }

        //获取域名&Ping 域名
        val domain = ServiceDetectionManager.getDomainFromUrl(liteBindConfig.apiUrl)
        // The host is taken from the config's API URL.
        val ping2 = pingHost(domain)
        if (updateCancelDiagnosisUI(round)) {
            return
        }

        // Both pings must succeed to reach the detailed branch; if either fails, both outside and
        // server are shown as failing.
        if (ping1.isSuccess && ping2.isSuccess) {

            // Only the second element of each triple is read, and when it is true the matching row
            // shows its failure text. Both results are successes here, so getOrNull returns their
            // values.
            val isOutsideHasProxy = ping1.getOrNull()!!.second
            val isServerHasProxy = ping2.getOrNull()!!.second

            val outsideContent = if (isOutsideHasProxy) {
                R.string.diagnosis_network_outside_failure
            } else {
                R.string.diagnosis_network_outside_success
            }
            val serverContent = if (isServerHasProxy) {
                R.string.diagnosis_network_server_failure
            } else {
                R.string.diagnosis_network_server_success
            }

            //网络详情展示
            updateIvStatus(1, pb, iv, textView, exceptionIv, tip.append(resources.getString(outsideContent)).toString(), true)

            binding.tvServerStatusDetectStatus.text = resources.getString(serverContent)

            // In this branch the network row is drawn as normal and only its text varies with the
            // outside result; only the server side shows an exception icon.
            if (isServerHasProxy) {
                binding.ivServerException.visibility = View.VISIBLE
            }

            //设置绑定按钮可用
            if (!isOutsideHasProxy && !isServerHasProxy) {
                // Bind becomes usable only when neither flag is set, and nothing in this step
                // disables it again.
                binding.tvBind.alpha = 1f
                binding.tvBind.isEnabled = true
            }
        } else {
            //网络详情展示~
            updateIvStatus(1, pb, iv, textView, exceptionIv, tip.append(resources.getString(R.string.diagnosis_network_outside_failure)).toString(), false)
            binding.tvServerStatusDetectStatus.text = resources.getString(R.string.diagnosis_network_server_failure)
            binding.ivServerException.visibility = View.VISIBLE
        }

        //周边诊断详情~
        continueOtherDiagnosis(round)
    }
    //端口检测
    private suspend fun portDiagnosis(round: Long) {
        if (updateCancelDiagnosisUI(round)) {
            return
        }
        // Cleared without a refresh; the first callback's notifyDataSetChanged redraws the list.
        portResultList.clear()
        binding.pbPortDetect.visibility = View.VISIBLE
        binding.ivPortDetectStatus.visibility = View.GONE

        // Captured and updated by the result callback. It stays true when no result arrives, so an
        // empty spec list counts as all normal.
        var allNormal = true
        // The specs come from the configured port-detection rules, resolved with the server
        // version and envs and told whether the capability fetch succeeded (fetchState AVAILABLE).
        val portCheckSpecs: List<PortCheckSpec> = PortCheckSpecs.resolve(
            AtworkConfig.SERVICE_PORT_DETECTION_CONFIG.resolve(
                capabilities.serverVersion,
                capabilities.envs,
                capabilities.fetchState == PreBindEnvironmentFetchState.AVAILABLE
            )
        )
        // 10000 is passed as the checker's timeout. The first lambda receives each port result and
        // drops it once the round is stale. The second lambda lets the checker ask whether the
        // generation is still current, a test that leaves out isAdded.
        NetworkConnectivityChecker.checkTcpPortsConnectivity(
            requireContext(),
            liteBindConfig.apiUrl,
            portCheckSpecs,
            10000,
            { portResult ->
                if (isDiagnosisRoundActive(round)) {
                    portResultList.add(portResult)
                    portDiagnosticsAdapter.notifyDataSetChanged()
                    if (!portResult.normal) {
                        allNormal = false
                        // A failed 9911 result switches the screen to the reduced layout of
                        // initOldBackedView.
                        if (portResult.port == 9911) {
                            initOldBackedView()
                        }
                    }
                }
            },
            {
                isDiagnosisGenerationActive(round)
            }
        )

        // Checked again after the checker returns, so a stale round neither overwrites the summary
        // icon nor ends a newer run.
        if (!isDiagnosisRoundActive(round)) {
            return
        }

        binding.ivPortDetectStatus.visibility = View.VISIBLE

        if (allNormal) {
            binding.ivPortDetectStatus.setImageResource(R.mipmap.icon_green_selected)
        } else {
            binding.ivPortDetectStatus.setImageResource(R.mipmap.icon_fail)
        }

        // Ends the run: it clears the progress flag and offers a retry, unless the run was
        // cancelled.
        finishDiagnosisUI()
    }

    /**
     * Used when the build info lacks data for a check: the unknown icon and check-failed text,
     * with no exception icon, so the row shows neither pass nor fail.
     */
    private fun updateUnavailableStatus(pb: ProgressBar, iv: ImageView, textView: TextView, exceptionIv: ImageView) {
        pb.visibility = View.GONE
        iv.visibility = View.VISIBLE
        iv.setImageResource(R.mipmap.icon_unkown_diagnosis)
        textView.text = resources.getString(R.string.diagnosis_check_fail)
        exceptionIv.visibility = View.GONE
    }

    //代理检测
    private suspend fun proxyDiagnosis(round: Long) {

        if (updateCancelDiagnosisUI(round)) {
            return
        }

        val pb = binding.pbProxyDetect
        val iv = binding.ivProxyDetectStatus
        val textView = binding.tvProxyDetectStatus
        val exceptionIv = binding.ivProxyException

        updateIvStatus(0, pb, iv, textView, exceptionIv)

        delay(500)

        // The result depends only on whether a Wi-Fi proxy is set; the 500 ms pause keeps the
        // spinner visible for a moment.
        if (NetworkStatusUtil.isWifiProxy()) {
            updateIvStatus(1, pb, iv, textView, exceptionIv, resources.getString(R.string.diagnosis_proxy_exist_tip), false)

        } else {
            updateIvStatus(1, pb, iv, textView, exceptionIv, resources.getString(R.string.diagnosis_proxy_no_exist_tip), true)
        }
    }
    //w6s-im检测
    private suspend fun imDiagnosis(round: Long) {
        if (updateCancelDiagnosisUI(round)) {
            return
        }

        val pb = binding.pbImDetect
        val iv = binding.ivImDetectStatus
        val textView = binding.tvImDetectStatus
        val exceptionIv = binding.ivImException
        updateIvStatus(0, pb, iv, textView, exceptionIv)

        delay(500)
        // Missing IM data gives the unavailable state. Otherwise a non-empty session endpoint is
        // normal, and anything else, including a missing endpoint, is abnormal.
        if (!hasImDiagnosticsData(buildInfo)) {
            updateUnavailableStatus(pb, iv, textView, exceptionIv)
            return
        }
        if (buildInfo?.checkEndpoint?.let { it.sessionEndpoint.isNotEmpty() } == true) {
            updateIvStatus(1, pb, iv, textView, exceptionIv, resources.getString(R.string.diagnosis_server_normal), true)
        } else {
            updateIvStatus(1, pb, iv, textView, exceptionIv, resources.getString(R.string.diagnosis_server_abnormal), false)
        }
    }

    //媒体检测
    private suspend fun mediaDiagnosis(round: Long) {
        if (updateCancelDiagnosisUI(round)) {
            return
        }

        val pb = binding.pbMediaDetect
        val iv = binding.ivMediaDetectStatus
        val textView = binding.tvMediaDetectStatus
        val exceptionIv = binding.ivMediaException

        updateIvStatus(0, pb, iv, textView, exceptionIv)

        delay(500)
        // Same pattern as the IM step, keyed on a non-empty media id. On success it also calls
        // dismiss on the dialog helper created in initView.
        if (!hasMediaDiagnosticsData(buildInfo)) {
            updateUnavailableStatus(pb, iv, textView, exceptionIv)
            return
        }
        if (buildInfo?.checkMedia?.let { it.id.isNotEmpty() } == true) {
            progressDialogHelper?.dismiss()
            updateIvStatus(1, pb, iv, textView, exceptionIv, resources.getString(R.string.diagnosis_server_normal), true)
        } else {

            updateIvStatus(1, pb, iv, textView, exceptionIv, resources.getString(R.string.diagnosis_server_abnormal), false)

        }
    }

    //Ping主机名
    private suspend fun pingHost(host: String): Result<Triple<Boolean, Boolean, String>> {
        // Callers read only isSuccess and the second element of the triple.
        return PingUtils.pingHost(host)
    }


    //检测状态: 0- 初始化; 1-完成检测
    private fun updateIvStatus(diagnosisStatus: Int, pb: ProgressBar, iv: ImageView, tv: TextView, exceptionIv: ImageView, content: String = "", isNormal: Boolean = true) {
        runOnMainThread {
            pb.visibility = if (diagnosisStatus == 0 || diagnosisStatus == 2) View.VISIBLE else View.GONE
            iv.visibility = if (diagnosisStatus == 0 || diagnosisStatus == 2) View.GONE else View.VISIBLE

            if (diagnosisStatus == 1) {
                iv.setImageResource(if (isNormal) R.mipmap.icon_green_selected else R.mipmap.icon_fail)
                if (!NetworkStatusUtil.isNetworkAvailable(mActivity)) {
                    tv.text = resources.getString(R.string.diagnosis_check_fail)
                } else {
                    tv.text = content
                }
                exceptionIv.visibility = if (isNormal) View.GONE else View.VISIBLE
            } else if (diagnosisStatus == 2) {
                tv.text = content
            }
        }

    }

    private fun cancelDiagnosis() {
        // Incrementing the counter makes every pending step and callback stale, and the cancel
        // flag keeps a later finishDiagnosisUI from overwriting the button. The click handler then
        // replaces the retry label set here.
        diagnosisGeneration.incrementAndGet()
        cancelDiagnosis.set(true)
        isDiagnosisProgress.set(false)
        initIvFlagStatus()
        binding.tvReAgainDiagnosis.text = resources.getString(R.string.diagnosis_reagin_try)

    }

    /**
     * Returns true when the round is no longer current, after first resetting every row to the
     * unknown state when no newer run is in progress and the view still exists.
     */
    private fun updateCancelDiagnosisUI(round: Long): Boolean {
        if (!isDiagnosisRoundActive(round)) {
            // The view check keeps the rows from being touched once the view has been destroyed.
            if (view != null && !isDiagnosisProgress.get()) {
                initIvFlagStatus()
            }
            return true
        }
        return false
    }

    /**
     * Adds isAdded, so work that finishes after the fragment detaches is dropped even if the
     * counter has not moved.
     */
    internal fun isDiagnosisRoundActive(round: Long): Boolean {
        return isDiagnosisGenerationActive(round) && isAdded
    }

    /**
     * Both parts are needed: the counter catches restarts and view destruction, and the progress
     * flag catches finishes and back presses.
     */
    private fun isDiagnosisGenerationActive(round: Long): Boolean {
        return round == diagnosisGeneration.get() && isDiagnosisProgress.get()
    }

    /**
     * Also reached from Back and Cancel, where clearing the progress flag stops the current round
     * before the screen closes.
     */
    private fun finishDiagnosisUI() {
        if (cancelDiagnosis.get()) {
            return
        }
        isDiagnosisProgress.set(false)
        binding.tvReAgainDiagnosis.text = resources.getString(R.string.diagnosis_reagin_try)

    }

    /**
     * Called before a round's fetch begins. It clears the cancel flag so this run can finish
     * normally, and sets the cancel label that the click handler tests for.
     */
    private fun showStartDiagnosisUI() {
        cancelDiagnosis.set(false)
        isDiagnosisProgress.set(true)
        initIvFlagStatus()
        binding.tvReAgainDiagnosis.text = resources.getString(R.string.diagnosis_cancel)
    }

    override fun onDestroyView() {
        // Incremented before super, so callbacks arriving after the view is gone see a stale round
        // and skip the binding.
        diagnosisGeneration.incrementAndGet()
        isDiagnosisProgress.set(false)
        super.onDestroyView()
    }

    companion object
}
