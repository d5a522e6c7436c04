package com.selnotro.atwork.modules.advertisement.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils

/** Boot adverts of an organization: when one was last viewed (cleared at start so it shows again). */
class BootAdvertisementManager private constructor() {

    fun clearLastViewAdTime(context: Context, orgCode: String) {
        PreferencesUtils.remove(context, SP_BOOT_ADVERTISEMENT, KEY_LAST_VIEW + orgCode)
    }

    companion object {
        private const val SP_BOOT_ADVERTISEMENT = "sp_boot_advertisement"
        private const val KEY_LAST_VIEW = "KEY_LAST_VIEW_AD_TIME_"
        private val instance = BootAdvertisementManager()

        @JvmStatic
        fun getInstance(): BootAdvertisementManager = instance
    }
}
