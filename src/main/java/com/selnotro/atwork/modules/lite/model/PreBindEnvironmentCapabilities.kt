/*
 * Captures what a domain's settings reveal before binding: fetch state, server version, an
 * optional secret-v2 flag and a key/value environment map. from() builds it only when the settings
 * belong to the requested domain and returns unknown() otherwise. The flag is derived from the
 * environment map. Parcelling uses a hand-written format, so the read order in writeToParcel and
 * createFromParcel must stay in step.
 */
package com.selnotro.atwork.modules.lite.model

import android.os.Parcel
import android.os.Parcelable

import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainSettings

data class PreBindEnvironmentCapabilities(
    val fetchState: PreBindEnvironmentFetchState,
    val serverVersion: String?,
    val secretV2ApiEnabled: Boolean?,
    val envs: Map<String, String>,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fetchState.name)
        dest.writeString(serverVersion)
        // A single 0 marks null; otherwise a 1 followed by the value
        if (secretV2ApiEnabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (secretV2ApiEnabled) 1 else 0)
        }
        // The map is written as its size followed by alternating key and value strings. The reader
        // takes the count first, then reads that many pairs.
        dest.writeInt(envs.size)
        envs.forEach { (key, value) ->
            dest.writeString(key)
            dest.writeString(value)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PreBindEnvironmentCapabilities> {
            override fun createFromParcel(parcel: Parcel): PreBindEnvironmentCapabilities =
                PreBindEnvironmentCapabilities(
                    fetchState = PreBindEnvironmentFetchState.valueOf(parcel.readString()!!),
                    serverVersion = parcel.readString(),
                    secretV2ApiEnabled = when (parcel.readInt()) {
                        // Tag 0 means null, and no second int follows. Any other tag is followed
                        // by the actual flag value.
                        0 -> null
                        else -> parcel.readInt() != 0
                    },
                    envs = buildMap {
                        val size = parcel.readInt()
                        repeat(size) {
                            // Null strings read back as empty. Because the result is a map, a
                            // repeated key keeps its last value.
                            put(parcel.readString().orEmpty(), parcel.readString().orEmpty())
                        }
                    }
                )

            override fun newArray(size: Int): Array<PreBindEnvironmentCapabilities?> = arrayOfNulls(size)
        }

        /**
         * Returned when settings are missing or belong to a different domain.
         */
        fun unknown() = PreBindEnvironmentCapabilities(
            fetchState = PreBindEnvironmentFetchState.UNKNOWN,
            serverVersion = null,
            secretV2ApiEnabled = null,
            envs = emptyMap(),
        )

        fun from(targetDomainId: String, settings: DomainSettings?): PreBindEnvironmentCapabilities {
            if (settings == null) {
                return unknown()
            }

            // A blank domainId falls back to id, and the comparison ignores case. For example,
            // domainId "" with id "ABC" matches the target "abc".
            val resolvedDomainId = settings.domainId.ifBlank { settings.id }
            if (!resolvedDomainId.equals(targetDomainId, ignoreCase = true)) {
                return unknown()
            }

            // Null items and blank keys are dropped, and a null value becomes an empty string.
            // toMap keeps the last value for a duplicate key.
            val envs = settings.envsSettings.mapNotNull { item ->
                val key = item?.mKey?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                key to (item.mValue ?: "")
            }.toMap()

            return PreBindEnvironmentCapabilities(
                fetchState = PreBindEnvironmentFetchState.AVAILABLE,
                serverVersion = settings.version,
                secretV2ApiEnabled = extractSecretV2ApiEnabled(envs),
                envs = envs,
            )
        }

        /**
         * The key matches case-insensitively, and the first match wins. Only the trimmed values
         * "1" and "0" map to true and false. Anything else, or a missing key, gives null: " 1 "
         * gives true, while "true" gives null.
         */
        private fun extractSecretV2ApiEnabled(envs: Map<String, String>): Boolean? {
            return envs.entries
                .firstOrNull { it.key.equals("SECRET_V2_API_ENABLED", ignoreCase = true) }
                ?.value
                ?.trim()
                ?.let {
                    when (it) {
                        "1" -> true
                        "0" -> false
                        else -> null
                    }
                }
        }
    }
}
