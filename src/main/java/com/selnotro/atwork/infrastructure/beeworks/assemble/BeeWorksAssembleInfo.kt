/*
 * Exposes build metadata and CPU ABI information as top-level functions. An embedded Base64 JSON
 * text is decoded and parsed once into a BeeWorksAssembleInfo, which getAssembleCpuAbi reads and
 * falls back from when absent. Separately, the installed APK is opened as a zip and scanned for
 * native library folders; the result is cached lazily and matched against the device's supported
 * ABIs by getCurrentUsingCpuAbi. The git and build-time getters return fixed values and read
 * nothing at runtime.
 */
package com.selnotro.atwork.infrastructure.beeworks.assemble

import android.content.Context
import android.os.Build
import com.velbevan.workplus.encryption.base64.Base64Util
import com.selnotro.atwork.infrastructure.BuildConfig
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.VerifyApkUtil
import com.w6s.ctxApp
import java.io.IOException
import java.util.HashSet
import java.util.zip.ZipFile

/**
 * Decoded once, when the file's top-level properties are initialized; it is null when the embedded
 * text is empty.
 */
private val beeworksAssembleInfoJsonText: String? = getBeeworksAssembleInfoContentText()

/**
 * Parsed once from the decoded text; getAssembleCpuAbi copes with this or any nested field being
 * null.
 */
private val beeWorksAssembleInfo: BeeWorksAssembleInfo? =
    JsonUtil.fromJson(beeworksAssembleInfoJsonText, BeeWorksAssembleInfo::class.java)


private const val PREFIX_LIB_ABI_ARM64_V8A = "lib/arm64-v8a"
private const val PREFIX_LIB_ABI_ARMEABI_V7A = "lib/armeabi-v7a"
/**
 * This is also a prefix of "lib/armeabi-v7a", so the v7a test has to run before it.
 */
private const val PREFIX_LIB_ABI_ARMEABI = "lib/armeabi"


fun getBuildGitCommit(): String {
    return "59c6ebf3f13ad5a73c5d1344b4c0cc49caa8e3cf"
}

fun getBuildGitBranch(): String {
    return "v5.9.2-SNAPSHOT"
}

fun getBuildGitRepo(): String {
    return "origin\thttps://git.example/sample-org/mobile_app.git (fetch)"
}

fun getBeeworksAssembleInfoContentText(): String? {
    val contentTextBase64 =   "ewogICJtb2R1bGVzIjogewoKICAgICJ6b29tIiA6IHsKICAgICAgImVuYWJsZWQiOiBmYWxzZSwKICAgICAgImJ1aWxkIjogInNvdXJjZSIsCiAgICAgICJ2ZXJzaW9uIjogImRlZmF1bHQiCiAgICB9LAoKICAgICJkb3JhZW1vbmtpdCI6IHsKICAgICAgImVuYWJsZWQiOiBmYWxzZSwKICAgICAgImJ1aWxkIjogInNvdXJjZSIsCiAgICAgICJ2ZXJzaW9uIjogImRlZmF1bHQiCiAgICB9LAoKICAgICJlbXBsb3llZUluY29taW5nQ2FsbCI6IHsKICAgICAgImVuYWJsZWQiOiBmYWxzZQogICAgfSwKCiAgICAiYWdvcmEiOiB7CiAgICAgICJlbmFibGVkIjogdHJ1ZQogICAgfSwKCiAgICAidGJzRmlsZSI6IHsKICAgICAgImVuYWJsZWQiOiB0cnVlCiAgICB9LAoKICAgICJ3NnNNZWV0IjogewogICAgICAiZW5hYmxlZCI6IHRydWUsCiAgICAgICJidWlsZCI6ICJzb3VyY2UiLAogICAgICAidmVyc2lvbiI6ICJkZWZhdWx0IgogICAgfSwKCiAgICAidnBuU3hmIjogewogICAgICAiZW5hYmxlZCI6IHRydWUKICAgIH0sCgogICAgImFwbUJ1Z2x5UHJvIjogewogICAgICAiZW5hYmxlZCI6IGZhbHNlCiAgICB9LAoKICAgICJhcG1TZW50cnkiOiB7CiAgICAgICJlbmFibGVkIjogdHJ1ZQogICAgfSwKCiAgICAiY2hhcmFjdGVyUmVjb2duaXplIjogewogICAgICAiZW5hYmxlZCI6IHRydWUKICAgIH0KICB9LAoKCiAgImFydGlmYWN0IjogewogICAgImRlYnVnZ2FibGUiOiBmYWxzZSwKICAgICJtaW5pZnlFbmFibGVkIjogdHJ1ZSwKCiAgICAic3BsaXQiOiB0cnVlLAoKICAgICJhYmkiOiB7CiAgICAgICJzdXBwb3J0IjogWyJhcm1lYWJpLXY3YSIsICJhcm02NC12OGEiXQogICAgfQoKICB9Cn0K"

    // An empty embedded string gives null instead of decoding.
    return if (contentTextBase64.isNotEmpty()) {
        Base64Util.decodeToPlainString(contentTextBase64)
    } else {
        null
    }
}

fun getApkSoLibs(): Array<String> {
    return apkSoLibs
}

/**
 * The first access scans the APK and logs how long it took; later calls reuse the same array.
 * ctxApp must be usable by then.
 */
private val apkSoLibs by lazy {
    (System.currentTimeMillis()).let { current ->
        getApkSoLibs(ctxApp).also {
            LogUtil.i("[init] getApkSoLibs apkSoLibs -> ${it.toList()} duration -> ${System.currentTimeMillis() - current}")
        }
    }
}

/**
 * Collects each ABI folder name at most once, e.g. entries lib/arm64-v8a/a.so, lib/arm64-v8a/b.so
 * and lib/armeabi-v7a/c.so give [arm64-v8a, armeabi-v7a] in set order.
 */
fun getApkSoLibs(context: Context): Array<String> {
    val apkPath = VerifyApkUtil.getApkPath(context);

    var abiSet = HashSet<String>()

    try {
        ZipFile(apkPath).use { zipFile ->
        val entries = zipFile.entries()
        while (entries.hasMoreElements()) {
            val f = entries.nextElement()
            if (f.name.startsWith(PREFIX_LIB_ABI_ARM64_V8A)) {
                abiSet!!.add("arm64-v8a")
                continue
            }
            if (f.name.startsWith(PREFIX_LIB_ABI_ARMEABI_V7A)) {
                // Without this continue, "lib/armeabi-v7a/x.so" would also match the shorter
                // armeabi prefix and add "armeabi" wrongly.
                abiSet!!.add("armeabi-v7a")
                continue
            }
            if (f.name.startsWith(PREFIX_LIB_ABI_ARMEABI)) {
                abiSet!!.add("armeabi")
            }
        }
        }
    } catch (e: IOException) {
        LogUtil.v("entries.nextElement().getName() e) -> " + e.localizedMessage)
        e.printStackTrace()
    }
    return abiSet.toTypedArray()
}

/**
 * 设备支持的 ABI 中, 第一个在 APK 中带有 so 库的 ABI
 */
fun getCurrentUsingCpuAbi(): String? {
    // Keeps the device's preference order, e.g. supported [arm64-v8a, armeabi-v7a] with an APK
    // holding only armeabi-v7a gives armeabi-v7a; null if nothing matches.
    return Build.SUPPORTED_ABIS.find { getApkSoLibs().contains(it) }
}

/**
 * 构建时产物 armeabi-v7a/arm64-v8a
 */
fun getAssembleCpuAbi(): List<String> {
    // The default list is used when the parsed info, its artifact, abi or support list is missing.
    return beeWorksAssembleInfo?.artifact?.abi?.support ?: BuildConfig.DEFAULT_ASSEMBLE_ABI.toList()
}

fun getBuildTime(): Long {
    return 1786671760389L
}
