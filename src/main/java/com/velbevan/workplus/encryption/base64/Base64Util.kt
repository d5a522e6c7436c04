package com.velbevan.workplus.encryption.base64

import android.util.Base64

/** Standard alphabet, no line breaks. */
fun ByteArray.toBase64(): String = Base64.encodeToString(this, Base64.NO_WRAP)

/** Decodes standard or URL-safe base64; padding may be missing. */
fun String.base64ToByteArray(): ByteArray = Base64.decode(replace('-', '+').replace('_', '/'), Base64.DEFAULT)

object Base64Util {

    /** Null for a null or undecodable input. */
    @JvmStatic
    fun decodeToByteArray(data: String?): ByteArray? = data?.let { runCatching { it.base64ToByteArray() }.getOrNull() }
}
