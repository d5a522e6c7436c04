package com.selnotro.atwork.manager

import com.w6s.model.bing.BingAttachment
import com.w6s.model.bing.BingHyperlink
import com.w6s.model.bing.BingMediaFollow

/** Bing helpers the forms share. */
class BingManager private constructor() {

    /** The files among the media rows (links left out). */
    fun getAttachments(medias: List<BingMediaFollow>): List<BingAttachment> = medias.filterIsInstance<BingAttachment>()

    /** The links among the media rows. */
    fun getLinks(medias: List<BingMediaFollow>): List<BingHyperlink> = medias.filterIsInstance<BingHyperlink>()

    companion object {
        private val INSTANCE = BingManager()

        @JvmStatic
        fun getInstance(): BingManager = INSTANCE
    }
}
