package com.selnotro.atwork.infrastructure.utils

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/** Deep copies of serializable objects (the copy can be changed without touching the kept one). */
object CloneUtil {

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : Serializable> cloneFrom(source: T): T {
        val bytes = ByteArrayOutputStream().also { out -> ObjectOutputStream(out).use { it.writeObject(source) } }.toByteArray()
        return ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() as T }
    }
}
