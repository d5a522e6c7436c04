/*
 * Decodes bytes as UTF-8; any malformed sequence becomes a replacement character.
 */
package com.velbevan.workplus.encryption.extension

fun ByteArray.toPlainString(): String = String(this, Charsets.UTF_8)
