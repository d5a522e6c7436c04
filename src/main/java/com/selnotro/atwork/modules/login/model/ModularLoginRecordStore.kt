/*
 * Remembers the login method and phone nation code last used for a domain and principal, as JSON
 * strings in one preferences group. save normalizes input, builds a key with storageKey and writes
 * the record. find reads every entry back, matches the domain case-insensitively and the principal
 * after normalizing per stored method, then returns the newest match. Since keys use the same
 * normalization, re-saving the same login overwrites its earlier entry.
 */
package com.selnotro.atwork.modules.login.model

import android.content.Context
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils
import java.util.Locale

object ModularLoginRecordStore {

    /**
     * ACCOUNT and EMAIL compare case-insensitively, so " Bob@X " becomes "bob@x"; PHONE is only
     * trimmed.
     */
    @JvmStatic
    fun normalizePrincipal(method: ModularLoginMethod, principal: String): String = when (method) {
        ModularLoginMethod.ACCOUNT,
        ModularLoginMethod.EMAIL -> principal.trim().lowercase(Locale.ROOT)
        ModularLoginMethod.PHONE -> principal.trim()
    }

    @JvmStatic
    fun storageKey(
        domainId: String,
        principal: String,
        method: ModularLoginMethod,
        phoneNation: String
    ): String = buildString {
        append(domainId.trim().lowercase(Locale.ROOT))
        append('|')
        append(normalizePrincipal(method, principal))
        append('|')
        append(method.name)
        // Only PHONE keys carry the nation code, so one number under two codes gives two entries.
        // Example: "D", " 138 ", PHONE, "86" gives "d|138|PHONE|86".
        if (method == ModularLoginMethod.PHONE) {
            append('|')
            append(phoneNation.trim())
        }
    }

    @JvmStatic
    fun save(
        context: Context,
        domainId: String,
        principal: String,
        method: ModularLoginMethod,
        phoneNation: String
    ) {
        val normalizedPrincipal = normalizePrincipal(method, principal)
        // Blank or whitespace-only domain or principal is skipped without writing anything.
        if (domainId.isBlank() || normalizedPrincipal.isBlank()) return
        val value = JsonUtil.toJson(
            ModularLoginRecord(
                domainId = domainId.trim(),
                principal = normalizedPrincipal,
                method = method,
                phoneNation = phoneNation.trim(),
                savedAt = System.currentTimeMillis()
            )
        )
        // The key is built from the raw arguments, but storageKey applies the same trimming and
        // normalization as the stored record.
        PreferencesUtils.putString(
            context,
            "MODULAR_LOGIN_RECORDS",
            storageKey(domainId, principal, method, phoneNation),
            value
        )
    }

    /** 手机号记录存在多个不同国家区号时无法确定，返回 null */
    @JvmStatic
    fun find(
        context: Context,
        domainId: String,
        principal: String
    ): ModularLoginRecord? {
        if (domainId.isBlank() || principal.isBlank()) return null
        // Values that are not strings or fail to parse are dropped instead of failing the whole
        // lookup.
        return PreferencesUtils.getAll(context, "MODULAR_LOGIN_RECORDS").values
            .asSequence()
            .filterIsInstance<String>()
            .mapNotNull { value -> runCatching { JsonUtil.fromJson(value, ModularLoginRecord::class.java) }.getOrNull() }
            .filter { it.domainId.equals(domainId.trim(), ignoreCase = true) }
            .filter { it.principal == normalizePrincipal(it.method, principal) }
            .distinctBy { storageKey(it.domainId, it.principal, it.method, it.phoneNation) }
            .toList()
            .let { records ->
                val phoneNations = records
                    .filter { it.method == ModularLoginMethod.PHONE }
                    .map { it.phoneNation }
                    .distinct()
                // One number saved under several nation codes is ambiguous, so the result is null;
                // ACCOUNT and EMAIL records never trigger this.
                if (phoneNations.size > 1) return null
                // Otherwise the newest savedAt wins across all methods, and no match gives null.
                records.maxByOrNull { it.savedAt }
            }
    }
}
