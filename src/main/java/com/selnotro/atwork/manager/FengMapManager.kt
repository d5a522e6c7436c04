package com.selnotro.atwork.manager

/** Indoor positioning for map pages: started by a page, stopped when the page closes. */
class FengMapManager private constructor() {

    var isLocating = false
        private set

    fun startLocation() {
        isLocating = true
    }

    fun stopLocation() {
        isLocating = false
    }

    companion object {
        private val instance = FengMapManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
