package com.selnotro.atwork.modules.lite.manager

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils
import com.selnotro.atwork.modules.lite.activity.LiteBindScanActivity
import com.selnotro.atwork.modules.lite.fragment.AddEnterpriseFailDialogFragment
import com.selnotro.atwork.modules.lite.model.AddEnterpriseFailType
import com.selnotro.atwork.modules.lite.model.LiteBindConfig
import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The on-premises (lite) edition binds enterprise servers at run time. At start the server bound
 * last becomes the app's API server and domain.
 */
object LiteManager {

    private const val SP_LITE = "sp_lite_bind"
    private const val KEY_BIND_CONFIGS = "KEY_BIND_CONFIGS"

    /** Where an enterprise server tells which API address and domain it serves. */
    private const val BIND_CONFIG_PATH = "lite/bind-config"

    fun init(context: Context) {
        if (!BeeWorks.getInstance().config.isLite) return
        val current = getBindConfigs()?.lastOrNull() ?: return
        AtworkConfig.API_URL = if (current.apiUrl.endsWith("/")) current.apiUrl else current.apiUrl + "/"
        AtworkConfig.DOMAIN_ID = current.domainId
        LogUtil.i("[lite] bound server ${current.domainId}")
    }

    /** The bound servers, the current one last; null when none is bound. */
    fun getBindConfigs(): List<LiteBindConfig>? {
        val json = PreferencesUtils.getString(ctxApp, SP_LITE, KEY_BIND_CONFIGS) ?: return null
        return Gson().fromJson(json, object : TypeToken<List<LiteBindConfig>>() {}.type)
    }

    /** An API address as the app keeps it: with its scheme (http when none is typed) and ending in "/". */
    fun checkFillUrl(url: String): String {
        var value = url.trim()
        if (!value.startsWith("http://", true) && !value.startsWith("https://", true)) {
            value = "http://$value"
        }
        return if (value.endsWith("/")) value else "$value/"
    }

    /** Forgets every bound server. */
    fun clearConfigs() {
        PreferencesUtils.remove(ctxApp, SP_LITE, KEY_BIND_CONFIGS)
    }

    /** A lite build with no server bound yet starts by binding one. */
    fun needBindFirst(): Boolean = BeeWorks.getInstance().config.isLite && getBindConfigs().isNullOrEmpty()

    /** The bind screen offers scanning the server's QR code as well as typing its address. */
    fun shouldLiteBindEditHaveQrScan(): Boolean = true

    /** Binds the server: it becomes the current one (kept last) and the app's API server and domain. */
    fun updateBindConfig(config: LiteBindConfig) {
        val configs = getBindConfigs().orEmpty().filterNot { it.domainId == config.domainId && it.apiUrl == config.apiUrl } + config
        PreferencesUtils.putString(ctxApp, SP_LITE, KEY_BIND_CONFIGS, Gson().toJson(configs))
        AtworkConfig.API_URL = checkFillUrl(config.apiUrl)
        AtworkConfig.DOMAIN_ID = config.domainId
    }

    /**
     * Asks the server at serverUrl which API address and domain it serves, reads that domain's
     * settings, then opens the next bind step. When the server does not answer, the failure
     * dialog of failType (the address by default) explains it. The progress dialog is closed
     * either way.
     */
    fun fetchAndProduceBindConfig(activity: Activity, serverUrl: String, helper: ProgressDialogHelper?, failType: AddEnterpriseFailType?) {
        activity.getCoroutineScope().launch {
            val config = withContext(Dispatchers.IO) { runCatching { fetchBindConfig(serverUrl) }.getOrNull() }
            if (config == null) {
                helper?.dismiss()
                AddEnterpriseFailDialogFragment.showLinkEnterpriseFailView(activity, failType ?: AddEnterpriseFailType.ADDRESS_ERROR)
                return@launch
            }
            val capabilities = PreBindEnvironmentCapabilitiesLoader.load(activity, config)
            helper?.dismiss()
            activity.startActivity(LiteBindScanActivity.getIntent(activity, config, capabilities))
            if (failType == AddEnterpriseFailType.QRCODE_ERROR) {
                activity.finish()
            }
        }
    }

    /** A scanned code that names a server (http or https with a host) is bound as a typed one; any other is refused. */
    fun bindScannedServer(activity: Activity, text: String) {
        val uri = Uri.parse(text.trim())
        if ((uri.scheme != "http" && uri.scheme != "https") || uri.host.isNullOrEmpty()) {
            AddEnterpriseFailDialogFragment.showLinkEnterpriseFailView(activity, AddEnterpriseFailType.QRCODE_ERROR)
            return
        }
        val helper = ProgressDialogHelper(activity)
        helper.show()
        fetchAndProduceBindConfig(activity, text.trim(), helper, AddEnterpriseFailType.QRCODE_ERROR)
    }

    private fun fetchBindConfig(serverUrl: String): LiteBindConfig? {
        val httpResult = HttpURLConnectionComponent.getInstance().getHttpWithoutDeviceSecretRetry(checkFillUrl(serverUrl) + BIND_CONFIG_PATH)
        if (!httpResult.isNetSuccess) return null
        val answer = JSONObject(httpResult.result)
        if (answer.optInt("status", -1) != 0) return null
        val result = answer.getJSONObject("result")
        val apiUrl = result.optString("api_url")
        val domainId = result.optString("domain_id")
        if (apiUrl.isEmpty() || domainId.isEmpty()) return null
        return LiteBindConfig(apiUrl = checkFillUrl(apiUrl), domainId = domainId, domainName = result.optString("domain_name").ifEmpty { domainId })
    }
}
