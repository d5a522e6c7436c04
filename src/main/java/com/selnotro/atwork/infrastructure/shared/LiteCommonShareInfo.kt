/*
 * Persists edition-specific data in one preferences file: per-domain licence objects, two JSON
 * lists of risk records and per-key report times. Lists go through one shared Gson instance and a
 * private reader that never returns null. Licences and times use PreferencesUtils' own object and
 * long mappings.
 */
package com.selnotro.atwork.infrastructure.shared

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selnotro.atwork.infrastructure.model.lite.LiteLoginRiskRecord
import com.selnotro.atwork.infrastructure.model.lite.LiteLoginRiskRegionRecord
import com.selnotro.atwork.infrastructure.model.lite.QueryAdvancedEnvInfo
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils

/**
 * What the on-premises (lite) edition keeps on the device: each bound domain's licence, the
 * login history and regions of the login risk checks, and when each risk was last reported.
 */
object LiteCommonShareInfo {

    private const val SP_LITE_COMMON = "sp_lite_common"
    /**
     * A prefix to which the domain id or risk key is appended; for example, domain "d1" is stored
     * under KEY_LICENSE_d1.
     */
    private const val KEY_LICENSE = "KEY_LICENSE_"
    private const val KEY_LOGIN_RISK_RECORDS = "KEY_LOGIN_RISK_RECORDS"
    private const val KEY_LOGIN_RISK_REGION_RECORDS = "KEY_LOGIN_RISK_REGION_RECORDS"
    private const val KEY_LOGIN_RISK_REPORT_TIME = "KEY_LOGIN_RISK_REPORT_TIME_"

    private val gson = Gson()

    /**
     * A null domainId is concatenated as the text "null", so it reads a slot of its own instead of
     * failing.
     */
    @JvmStatic
    fun getLicenseInfo(context: Context, domainId: String?): QueryAdvancedEnvInfo? =
        PreferencesUtils.getObject(context, SP_LITE_COMMON, KEY_LICENSE + domainId, QueryAdvancedEnvInfo::class.java)

    @JvmStatic
    fun updateLicenseInfo(context: Context, domainId: String, info: QueryAdvancedEnvInfo) {
        PreferencesUtils.putObject(context, SP_LITE_COMMON, KEY_LICENSE + domainId, info)
    }

    /**
     * The anonymous TypeToken subclass keeps the element type through erasure, so Gson builds
     * LiteLoginRiskRecord items.
     */
    fun getLoginRiskRecords(context: Context): List<LiteLoginRiskRecord> =
        readList(context, KEY_LOGIN_RISK_RECORDS, object : TypeToken<List<LiteLoginRiskRecord>>() {})

    fun updateLoginRiskRecords(context: Context, records: List<LiteLoginRiskRecord>) {
        // Writes the whole list each time and replaces what was stored, so callers read, change
        // and write back.
        PreferencesUtils.putString(context, SP_LITE_COMMON, KEY_LOGIN_RISK_RECORDS, gson.toJson(records))
    }

    fun getLoginRiskRegionRecords(context: Context): List<LiteLoginRiskRegionRecord> =
        readList(context, KEY_LOGIN_RISK_REGION_RECORDS, object : TypeToken<List<LiteLoginRiskRegionRecord>>() {})

    fun updateLoginRiskRegionRecords(context: Context, records: List<LiteLoginRiskRegionRecord>) {
        PreferencesUtils.putString(context, SP_LITE_COMMON, KEY_LOGIN_RISK_REGION_RECORDS, gson.toJson(records))
    }

    /** When the risk under this key was last reported, 0 if never. */
    fun getLoginRiskReportTime(context: Context, key: String): Long =
        PreferencesUtils.getLong(context, SP_LITE_COMMON, KEY_LOGIN_RISK_REPORT_TIME + key, 0L)

    fun updateLoginRiskReportTime(context: Context, key: String, time: Long) {
        PreferencesUtils.putLong(context, SP_LITE_COMMON, KEY_LOGIN_RISK_REPORT_TIME + key, time)
    }

    private fun <T> readList(context: Context, key: String, type: TypeToken<List<T>>): List<T> {
        val json = PreferencesUtils.getString(context, SP_LITE_COMMON, key) ?: return emptyList()
        // Corrupt JSON, a thrown exception or a JSON null all end as an empty list, so callers
        // never see null.
        return runCatching { gson.fromJson<List<T>>(json, type.type) }.getOrNull().orEmpty()
    }
}
