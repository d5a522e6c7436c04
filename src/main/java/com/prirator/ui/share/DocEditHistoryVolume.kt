package com.prirator.ui.share

import com.prirator.model.VolumeInfo
import com.prirator.utli.fetchVolumeInfo

/** The settings of the volume whose file the history shows (its previews' watermark). */
internal fun DocEditHistoryFragment.volumeInfo(): VolumeInfo = fetchVolumeInfo(request)
