package com.selnotro.atwork.infrastructure.utils.extension

import java.security.MessageDigest

/** MD5 of the UTF-8 bytes, 32 lowercase hex characters. */
fun String.md5(): String =
    MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it.toInt() and 0xff) }

/** The app's string of this resource id. */
fun Int.resToString(): String = com.w6s.ctxApp.getString(this)
