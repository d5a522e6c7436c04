package com.velbevan.workplus.encryption.aes

private const val BLOCK_SIZE = 16

/** PKCS#7: pads to a whole number of 16-byte blocks, each pad byte holding the pad length. */
fun ByteArray.toPcs7Encode(): ByteArray {
    val pad = BLOCK_SIZE - size % BLOCK_SIZE
    return this + ByteArray(pad) { pad.toByte() }
}

/** Removes PKCS#7 padding; a last byte outside 1..16 is taken as no padding. */
fun ByteArray.toPcs7Decode(): ByteArray {
    if (isEmpty()) return this
    val pad = last().toInt() and 0xff
    return if (pad in 1..BLOCK_SIZE && pad <= size) copyOfRange(0, size - pad) else this
}
