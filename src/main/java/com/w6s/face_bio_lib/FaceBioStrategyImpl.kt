package com.w6s.face_bio_lib

import android.app.Activity
import android.content.Context
import com.facebio.FaceBioSdk
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioDetectListener
import com.velbevan.workplus.ui.component.AtworkToast
import com.w6s.face_bio_lib.requester.FaceBioParams

/** Face recognition (face login): the SDK is started after the privacy agreement. */
class FaceBioStrategyImpl private constructor() {

    fun init(context: Context) {
        FaceBioSdk.init(context)
    }

    /**
     * Captures the user's face for the login: the photo comes back to the activity as request
     * 17's BIO_FACE_PHOTO_PATH; without one the listener (and the user) is told why.
     */
    fun startFaceBioWorkFlow(activity: Activity, params: FaceBioParams, listener: OnFaceBioDetectListener) {
        val capture = if (FaceBioSdk.isInitialized()) FaceBioSdk.getCaptureIntent(activity, params.username) else null
        if (capture == null) {
            AtworkToast.showResToast(R.string.face_bio_no_face)
            listener.onDetectFail(-1, activity.getString(R.string.face_bio_no_face))
            return
        }
        activity.startActivityForResult(capture, REQUEST_FACE_PHOTO)
    }

    companion object {
        const val REQUEST_FACE_PHOTO = 17

        private val instance = FaceBioStrategyImpl()

        @JvmStatic
        fun getInstance(): FaceBioStrategyImpl = instance
    }
}
