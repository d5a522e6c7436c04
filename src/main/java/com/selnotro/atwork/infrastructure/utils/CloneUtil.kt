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

    /** A copy of a parcelable object, made through a parcel. */
    @JvmStatic
    fun cloneFrom(source: android.os.Parcelable): android.os.Parcelable {
        val parcel = android.os.Parcel.obtain()
        try {
            parcel.writeParcelable(source, 0)
            parcel.setDataPosition(0)
            return parcel.readParcelable(source.javaClass.classLoader)!!
        } finally {
            parcel.recycle()
        }
    }
}
