/*
 * Holds a server build and environment report that Gson fills from JSON by the SerializedName
 * keys, and lets it pass between Android components as a Parcelable. Three localized key/value
 * lists are kept, and serverInfoData picks one of them from the current language setting.
 * writeToParcel and CREATOR.createFromParcel mirror each other field by field, and the two nested
 * objects are flattened through their own parcel methods behind a presence flag.
 */
package com.selnotro.atwork.api.sdk.auth.biometric.model

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil
import com.google.gson.annotations.SerializedName
import com.w6s.ctxApp

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor that Gson can use,
 * leaving absent keys at these values, for example timestamp at -1 and each list empty.
 */
data class BuildInfoResult(
        @SerializedName("mongo.version") private val mongoVersion: String = "",
        @SerializedName("timestamp") val timestamp: Long = -1,
        @SerializedName("os.memory.available") private val osMemoryAvailable: Long = 0,
        @SerializedName("os.system.computer_system") private val osSystemComputerSystem: String = "",
        @SerializedName("rdb.version") private val rdbVersion: String = "",
        @SerializedName("zh_tw") private val zhTw: ArrayList<KeyValueEntity> = arrayListOf(),
        @SerializedName("os.version") private val osVersion: String = "",
        @SerializedName("os.name") private val osName: String = "",
        @SerializedName("en_us") private val enUs: ArrayList<KeyValueEntity> = arrayListOf(),
        @SerializedName("os.arch") private val osArch: String = "",
        @SerializedName("os.store.count") private val osStoreCount: Long = 0,
        @SerializedName("redis.version") private val redisVersion: String = "",
        @SerializedName("os.memory.total") private val osMemoryTotal: Long = 0,
        @SerializedName("os.system.operating_system") private val osSystemOperatingSystem: String = "",
        @SerializedName("version") val version: String = "",
        @SerializedName("os.cpu.count") private val osCpuCount: Int = 0,
        @SerializedName("rdb.driver") private val rdbDriver: String = "",
        @SerializedName("zh_cn") private val zhCn: ArrayList<KeyValueEntity> = arrayListOf(),
        @SerializedName("check_media") val checkMedia: CheckMedia? = null,
        @SerializedName("check_endpoint") val checkEndpoint: CheckEndpoint? = null) : Parcelable {

    // Re-evaluated on every access, so a language change shows up the next time it is read. It
    // returns the stored list itself, not a copy: setting 1 gives zhTw, 2 gives enUs, and any
    // other value, such as 0, falls back to zhCn.
    val serverInfoData: ArrayList<KeyValueEntity> get() {
        return when (LanguageUtil.getLanguageSupport(ctxApp)) {
            1 -> zhTw
            2 -> enUs
            else -> zhCn
        }
    }

    // Zero means the parcel holds no special objects such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // The write order here is the wire format and must match the read order in createFromParcel
    // exactly, or every later field is read from the wrong offset.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.mongoVersion)
        dest.writeLong(this.timestamp)
        dest.writeLong(this.osMemoryAvailable)
        dest.writeString(this.osSystemComputerSystem)
        dest.writeString(this.rdbVersion)
        // Each list is written as its size followed by its entries, so the reader knows how many
        // entries to read back and can presize the list; an empty list writes only 0.
        dest.writeInt(this.zhTw.size)
        for (keyValueEntity in this.zhTw) {
            keyValueEntity.writeToParcel(dest, flags)
        }
        dest.writeString(this.osVersion)
        dest.writeString(this.osName)
        dest.writeInt(this.enUs.size)
        for (keyValueEntity in this.enUs) {
            keyValueEntity.writeToParcel(dest, flags)
        }
        dest.writeString(this.osArch)
        dest.writeLong(this.osStoreCount)
        dest.writeString(this.redisVersion)
        dest.writeLong(this.osMemoryTotal)
        dest.writeString(this.osSystemOperatingSystem)
        dest.writeString(this.version)
        dest.writeInt(this.osCpuCount)
        dest.writeString(this.rdbDriver)
        dest.writeInt(this.zhCn.size)
        for (keyValueEntity in this.zhCn) {
            keyValueEntity.writeToParcel(dest, flags)
        }
        // A 0 or 1 flag comes before each nullable object, so the reader can tell a missing object
        // from one whose fields follow.
        if (this.checkMedia == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.checkMedia.writeToParcel(dest, flags)
        }
        if (this.checkEndpoint == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.checkEndpoint.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BuildInfoResult> = object : Parcelable.Creator<BuildInfoResult> {
            override fun createFromParcel(source: Parcel): BuildInfoResult {
                // Strings are read with `!!` because the matching properties are non-null; a null
                // read here throws instead of building the object.
                val mongoVersion = source.readString()!!
                val timestamp = source.readLong()
                val osMemoryAvailable = source.readLong()
                val osSystemComputerSystem = source.readString()!!
                val rdbVersion = source.readString()!!
                val zhTwCount = source.readInt()
                val zhTw = ArrayList<KeyValueEntity>(zhTwCount)
                for (i in 0 until zhTwCount) {
                    zhTw.add(KeyValueEntity.CREATOR.createFromParcel(source))
                }
                val osVersion = source.readString()!!
                val osName = source.readString()!!
                val enUsCount = source.readInt()
                val enUs = ArrayList<KeyValueEntity>(enUsCount)
                for (i in 0 until enUsCount) {
                    enUs.add(KeyValueEntity.CREATOR.createFromParcel(source))
                }
                val osArch = source.readString()!!
                val osStoreCount = source.readLong()
                val redisVersion = source.readString()!!
                val osMemoryTotal = source.readLong()
                val osSystemOperatingSystem = source.readString()!!
                val version = source.readString()!!
                val osCpuCount = source.readInt()
                val rdbDriver = source.readString()!!
                val zhCnCount = source.readInt()
                val zhCn = ArrayList<KeyValueEntity>(zhCnCount)
                for (i in 0 until zhCnCount) {
                    zhCn.add(KeyValueEntity.CREATOR.createFromParcel(source))
                }
                // Flag 0 restores null, matching the writer; the next line tests the same flag the
                // other way round.
                val checkMedia = if (source.readInt() == 0) null else CheckMedia.CREATOR.createFromParcel(source)
                val checkEndpoint = if (source.readInt() != 0) CheckEndpoint.CREATOR.createFromParcel(source) else null
                // The arguments are passed by position, so they must follow the constructor's
                // declaration order, which here matches the parcel order.
                return BuildInfoResult(mongoVersion, timestamp, osMemoryAvailable, osSystemComputerSystem, rdbVersion,
                        zhTw, osVersion, osName, enUs, osArch, osStoreCount, redisVersion, osMemoryTotal,
                        osSystemOperatingSystem, version, osCpuCount, rdbDriver, zhCn, checkMedia, checkEndpoint)
            }

            // Arrays start filled with nulls, as the Parcelable array contract expects.
            override fun newArray(size: Int): Array<BuildInfoResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
