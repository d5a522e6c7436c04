/*
 * Screen where the user enters a server address and port to bind a new company. Next builds a URL
 * from both fields and passes it, with a progress dialog, to
 * LiteManager.fetchAndProduceBindConfig. When CustomerHelper.isSePro is true, a TCP check of host
 * and port runs first in lifecycleScope, and any failure shows the address error dialog instead.
 * The QR scan entry asks for camera permission before opening QrcodeScanActivity. Every back path
 * goes through onBackPressed.
 */
package com.selnotro.atwork.modules.lite.fragment

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentLiteBindEditBinding
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.modules.lite.manager.LiteManager
import com.selnotro.atwork.modules.lite.model.AddEnterpriseFailType
import com.selnotro.atwork.modules.lite.util.NetworkConnectivityChecker
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.launch

class LiteBindEditFragment : BackHandledFragment(R.layout.fragment_lite_bind_edit) {

    private val binding: FragmentLiteBindEditBinding by binding(FragmentLiteBindEditBinding::bind)

    /**
     * Read once from the arguments, and false when there are no arguments or no such key; when
     * true, the title bar back button is hidden.
     */
    private val noBack: Boolean by lazy {
        arguments?.getBoolean("noBack", false) ?: false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        registerListener()

    }

    private fun initViews() {
        binding.vTitlebarCommon.titleBarCommonTitle.setText(R.string.bind_new_company)

        //强制显示输入法
        binding.etBindContent.requestFocus()
        // Runs 300 ms later; if the fragment's view has been destroyed by then, it returns without
        // touching the binding.
        binding.etBindContent.postDelayed({
            if (view == null) return@postDelayed
            AtworkUtil.showInput(activity, binding.etBindContent)
        }, 300)

        binding.vTitlebarCommon.titleBarCommonBack.setVisibility(if (noBack.not()) View.VISIBLE else View.GONE)

        //二维码扫描
        binding.tvQrScan.setVisibility(if (LiteManager.shouldLiteBindEditHaveQrScan()) View.VISIBLE else View.GONE)

        // The port field is prefilled, and bindEnterprise appends whatever it holds to the server
        // URL's authority.
        binding.etBindPort.setText("9911")
    }

    private fun registerListener() {
        binding.vTitlebarCommon.titleBarCommonBack.setOnClickListener {
            onBackPressed()
        }

        binding.tvCancel.setOnClickListener {
            onBackPressed()
        }

        binding.tvQrScan.setOnClickListener {
            AtworkUtil.hideInput(requireActivity(), binding.etBindContent)

            // Permission is requested on each tap; on denial, the settings alert names the first
            // denied permission.
            AndPermission.with(this).runtime()
                .permission("android.permission.CAMERA")
                .onGranted { _ ->
                    val intent = QrcodeScanActivity.getIntent(activity)
                        .apply {
                            putExtra("DATA_FROM_ADD_ENTERPRISE", CustomerHelper.isSePro(activity))
                        }
                    startActivity(intent)
                }
                .onDenied { permission: List<String> ->
                    AtworkUtil.popAuthSettingAlert(activity, permission[0])
                }.start()

        }

        binding.tvNext.setOnClickListener {
            if (CommonUtil.isFastTrigger(1000)) return@setOnClickListener

            // Outside isSePro there is no connectivity check, and the port text is not parsed as a
            // number before binding.
            if (!CustomerHelper.isSePro(activity)) {
                bindEnterprise()
                return@setOnClickListener
            }

            lifecycleScope.launch {
                // Empty or non-numeric port text stops here with the address error dialog, before
                // any network work.
                val bindPort = binding.etBindPort.text.toString().trim().toIntOrNull()
                if (bindPort == null) {
                    AddEnterpriseFailDialogFragment.showLinkEnterpriseFailView(this@LiteBindEditFragment, AddEnterpriseFailType.ADDRESS_ERROR)
                    return@launch
                }
                // The host is the raw trimmed address text, without the https prefix that
                // bindEnterprise adds later. Only Success goes on to bind, and every other result
                // shows the same ADDRESS_ERROR dialog.
                when(NetworkConnectivityChecker.checkTcpConnectivity(mActivity, binding.etBindContent.text.toString().trim(), bindPort, 5000)) {
                    is NetworkConnectivityChecker.ConnectivityResult.Success -> {
                        bindEnterprise()
                    }

                    is NetworkConnectivityChecker.ConnectivityResult.Error -> {
                        AddEnterpriseFailDialogFragment.showLinkEnterpriseFailView(this@LiteBindEditFragment, AddEnterpriseFailType.ADDRESS_ERROR)
                    }

                    NetworkConnectivityChecker.ConnectivityResult.InvalidInput -> {
                        AddEnterpriseFailDialogFragment.showLinkEnterpriseFailView(this@LiteBindEditFragment, AddEnterpriseFailType.ADDRESS_ERROR)
                    }

                    NetworkConnectivityChecker.ConnectivityResult.NetworkUnavailable -> {
                        AddEnterpriseFailDialogFragment.showLinkEnterpriseFailView(this@LiteBindEditFragment, AddEnterpriseFailType.ADDRESS_ERROR)
                    }
                }
            }
        }
    }

    private fun bindEnterprise() {
        var serverUrl = binding.etBindContent.text.toString().trim()
        if (!serverUrl.startsWith("http://") && !serverUrl.startsWith("https://")) {
            serverUrl = "https://$serverUrl"
        }

        if (!checkServerUrlLegal(serverUrl)) {
            toast(R.string.input_server_url_warn)
            return
        }

        val port = binding.etBindPort.text.toString()
        val parsedUri = Uri.parse(serverUrl)
        serverUrl = parsedUri.buildUpon().encodedAuthority("${parsedUri.encodedAuthority}:$port").build().toString()

        // Does nothing if the fragment is detached. Otherwise the keyboard is hidden, and the
        // progress dialog is shown before LiteManager receives it with the final URL.
        activity?.let { act ->
            AtworkUtil.hideInput(act, binding.etBindContent)

            val helper = ProgressDialogHelper(act)
            helper.show()
            LiteManager.fetchAndProduceBindConfig(act, serverUrl, helper, null)
        }

    }

    private fun checkServerUrlLegal(serverUrl: String?): Boolean {
        val uri: Uri = Uri.parse(serverUrl)
        // Uri.getPort returns -1 when the URL has no port, so true means no port was given.
        return -1 == uri.port
    }

    /**
     * The keyboard is hidden before delegating, so the title back button, cancel and system back
     * all close it.
     */
    override fun onBackPressed(): Boolean {
        AtworkUtil.hideInput(activity, binding.etBindContent)
        return super.onBackPressed()
    }
}
