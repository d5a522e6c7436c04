/*
 * Keeps the process-wide application base: onCreate records the instance, and the companion
 * exposes it statically along with cached domain, profile, VPN, edition and expiry settings. Those
 * settings load lazily from DomainSettingInfo using the stored instance. The companion's static
 * initializer applies the coroutine scheduler workaround when the class loads, which is before
 * attachBaseContext installs the language-checked context and before onCreate.
 */
package com.w6s.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import androidx.annotation.StringRes
import androidx.multidex.MultiDexApplication
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.AppProfile
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainSettings
import com.selnotro.atwork.infrastructure.model.setting.remote.vpn.VpnSettings
import com.selnotro.atwork.infrastructure.shared.DomainSettingInfo
import com.selnotro.atwork.infrastructure.utils.ProcessPrivacyLegalUtil.MainProcessChecker
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil

/**
 * 基本环境. 既可以用做主Application, 也可以用做拓展的Application
 */
abstract class BasicApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        // Until this runs, getApplication, application and the settings loaders see null.
        baseApplication = this
    }

    /**
     * Defaults to this application as the context, and is open so subclasses can replace the
     * check.
     */
    open fun isMainProcess(context: Context = this): Boolean = MainProcessChecker.isMainProcess(context)

    abstract fun exitApp(killApp: Boolean)

    override fun attachBaseContext(base: Context) {
        // The context returned by LanguageUtil.checkLanguageSetting becomes the base, so resources
        // read later through this application follow its result.
        super.attachBaseContext(LanguageUtil.checkLanguageSetting(base))
    }

    companion object {

        init {
            HuaweiAndroid12CoroutineSchedulerWorkaround.applyIfNeeded(Build.MANUFACTURER, Build.VERSION.SDK_INT)
        }

        @JvmField
        var sMainActivity: Activity? = null

        /**
         * The private setter means only this class writes it, through onCreate.
         */
        internal var baseApplication: Application? = null
            private set

        /** The running application; null before it started. */
        @JvmStatic
        @JvmName("getApplicationOrNull")
        fun getApplication(): Application? = baseApplication

        @JvmField
        var sOrgId: String? = null

        @JvmField
        var sDomainSettings: DomainSettings? = null

        @JvmField
        var sAppProfile: AppProfile? = null

        @JvmField
        var sVpnSettingsList: List<VpnSettings?>? = null

        @JvmField
        var sEdition: String? = null

        @JvmField
        var sIsLock = false

        @JvmField
        var ACTION_CLEAR_EMAIL_UNREAD = "action_clear_email_unread"

        /**
         * Starts at -1 rather than null, so the expiredTime getter loads from DomainSettingInfo
         * only after some caller sets this field to null.
         */
        @JvmField
        var sExpiredTime: Long? = -1
        /**
         * Follows the same pattern: the non-null start value means expiredAfterDay returns it
         * unchanged until the field is cleared to null.
         */
        @JvmField
        var sExpiredAfterDay: Int? = 999999999

        @JvmStatic
        val domainSetting: DomainSettings?
            get() {
                // Loads once and caches the result. A null result is not cached, so the next call
                // tries again, and assigning sDomainSettings directly replaces or resets this
                // cache.
                if (sDomainSettings == null) {
                    sDomainSettings = DomainSettingInfo.getInstance().getDomainSettingsData(baseApplication)
                }
                return sDomainSettings
            }

        @JvmStatic
        val appProfile: AppProfile?
            get() {
                if (sAppProfile == null) {
                    sAppProfile = DomainSettingInfo.getInstance().getAppProfileData(baseApplication)
                }
                return sAppProfile
            }

        @JvmStatic
        val domainVpnSettingsList: List<VpnSettings?>?
            get() {
                if (sVpnSettingsList == null) {
                    sVpnSettingsList = DomainSettingInfo.getInstance().getVpnSettingsData(baseApplication)
                }
                return sVpnSettingsList
            }

        @JvmStatic
        val edition: String?
            get() {
                if (sEdition == null) {
                    sEdition = DomainSettingInfo.getInstance().getEditSettingsData(baseApplication)
                }
                return sEdition
            }

        @JvmStatic
        val expiredTime: Long?
            get() {
                if (sExpiredTime == null) {
                    sExpiredTime = DomainSettingInfo.getInstance()
                            .getCommunityExpiredTimeSettingsData(baseApplication)
                }
                return sExpiredTime
            }

        @JvmStatic
        val expiredAfterDay: Int?
            get() {
                if (sExpiredAfterDay == null) {
                    sExpiredAfterDay = DomainSettingInfo.getInstance()
                            .getExpiredAfterDaySettingsData(baseApplication)
                }
                return sExpiredAfterDay
            }

        @JvmStatic
        fun getResourceString(@StringRes resId: Int, vararg formatArgs: Any?): String {
            // A null application fails the !! check and, like a missing resource or mismatched
            // format arguments, is caught here and becomes an empty string.
            return try {
                baseApplication!!.resources.getString(resId, *formatArgs)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

        @JvmStatic
        val application: Application?
            get() = baseApplication
    }
}
