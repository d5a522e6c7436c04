package com.selnotro.atwork.manager

/** Indoor positioning for map pages: stopped when a page closes (no page of this build starts it). */
class FengMapManager private constructor() {

    var isLocating = false
        private set

    fun stopLocation() {
        isLocating = false
    }

    companion object {
        private val instance = FengMapManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
