package com.velbevan.workplus.textrecognize.api

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.xiaojinzi.component.impl.service.ServiceManager

/** The text-recognition module's service (the picture's text through HMS); registered by that module, which this build does not hold. */
interface ICharacterRecognizeApi {

    fun startRecognizeByHms(context: Context, imagePath: String, fragmentManager: FragmentManager)

    companion object {
        /** The registered service, null when no module registered one. */
        @JvmStatic
        fun getInstance(): ICharacterRecognizeApi? = ServiceManager.get(ICharacterRecognizeApi::class.java)
    }
}
