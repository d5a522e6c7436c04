package com.prirator.api.request

import android.content.Context

/** Which docs-centre item a request is about: its volume (id, type, owner) and item id. */
class DocCommonReq private constructor(builder: Builder) {

    val volumeId: String = builder.volumeId
    val volumeType: String = builder.volumeType
    val ownerCode: String = builder.ownerCode
    val itemId: String = builder.itemId

    class Builder(val context: Context) {
        internal var volumeId = ""
        internal var volumeType = ""
        internal var ownerCode = ""
        internal var itemId = ""

        fun volumeId(volumeId: String) = apply { this.volumeId = volumeId }

        fun volumeType(volumeType: String) = apply { this.volumeType = volumeType }

        fun ownerCode(ownerCode: String) = apply { this.ownerCode = ownerCode }

        fun itemId(itemId: String) = apply { this.itemId = itemId }

        fun build() = DocCommonReq(this)
    }
}
