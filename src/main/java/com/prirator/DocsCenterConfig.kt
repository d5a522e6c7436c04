/*
 * Reads document-center settings from the domain environment settings and turns them into base
 * URLs for online editing, smart documents and the ONLYOFFICE pre-download. Whether the latest
 * document center is enabled decides which setting key is read and whether "only-office" is
 * appended. If no usable base is configured, the edit URL falls back to one built from the app API
 * address, and otherwise to null.
 */
package com.prirator

import android.net.Uri
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager

/*
 * 文件中心配置
 */
object DocsCenterConfig {


    /*
     * 获取onlyoffice在线编辑云盘基础路径
     */
    @JvmStatic
    fun getBaseOnlineEditUrl(): String? {
        // The flag chooses the key: "DOC_BASIC_URL" when the latest document center is enabled,
        // otherwise "ONLY_OFFICE_BASE_URL".
        val key = if (!DomainSettingsManager.getInstance().lastestDocCenterEnabled()) {
            "ONLY_OFFICE_BASE_URL"
        } else {
            "DOC_BASIC_URL"
        }

        // An empty setting value is turned into null, so callers only ever get a non-empty string
        // or null.
        val baseOnlineEditUrl = (DomainSettingsManager.getInstance().getEnvSettingValueOrNull(key)?.takeIf { it.isNotEmpty() }
                ?: DomainSettingsManager.getInstance().getEnvSettingValueOrNull(key))?.takeIf { it.isNotEmpty() }

        return baseOnlineEditUrl
    }


    /*
     * 获取onlyoffice在线编辑url
     */
    @JvmStatic
    fun getOnlyOfficeOnlineEditUrl(): String? {
        //如果有后台配置, 则优先使用
        getBaseOnlineEditUrl()?.takeIf { it.isNotEmpty() }?.let {

            // The suffix is joined directly with no separator, so a base ending in "/" gives base
            // + "only-office".
            if (DomainSettingsManager.getInstance().lastestDocCenterEnabled()) {
                return "${it}only-office"
            }

            return it
        }

        // This fallback is used only for a lite config with the "onlyoffice" feature enabled; the
        // scheme and host come from the API URL, and its port and path are replaced.
        if (BeeWorks.getInstance().config.isLite && DomainSettingsManager.getInstance().isFeatureControlEnabled("onlyoffice")) {
            val url = BeeWorks.getInstance().config.apiUrl
            val uri = Uri.parse(url)
            val host = uri.host
            val scheme = uri.scheme

            return "${scheme}://${host}:9912/document-assets/index.html"
        }

        return null
    }


    /*
     * 获取智能文档地址
     */
    @JvmStatic
    fun getSmartDocBaseUrl(): String? {
        // The value is trimmed before the empty check, so a value of only spaces also returns
        // null.
        val baseUrl = DomainSettingsManager.getInstance().getEnvSettingValueOrNull("SMART_DOC_BASIC_URL")?.trim()?.takeIf { it.isNotEmpty() }

        return baseUrl
    }


    /**
     * 获取ONLYOFFICE升级预下载文件地址
     */
    @JvmStatic
    fun getOnlyOfficeLocalDataPreDownloadUrl() = DomainSettingsManager.getInstance().getEnvSettingValueOrNull("ONLY_OFFICE_PREDOWNLOAD_URL")


    /**
     * 获取ONLYOFFICE升级预下载文件MD5
     */
    @JvmStatic
    fun getOnlyOfficeLocalDataDownloadMd5() = DomainSettingsManager.getInstance().getEnvSettingValueOrNull("ONLY_OFFICE_DOWNLOAD_MD5")
}
