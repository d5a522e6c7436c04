package com.prirator.model

/** A docs-centre item as the lists show it. */
interface DocShower {

    fun volumeId(): String
}
