package com.w6s.face_bio_lib

import android.content.Context
import com.facebio.FaceBioSdk

/** Face recognition (face login): the SDK is started after the privacy agreement. */
class FaceBioStrategyImpl private constructor() {

    fun init(context: Context) {
        FaceBioSdk.init(context)
    }

    companion object {
        private val instance = FaceBioStrategyImpl()

        @JvmStatic
        fun getInstance(): FaceBioStrategyImpl = instance
    }
}
