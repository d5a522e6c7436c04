/*
 * Template for one port diagnosis item, turned into a localized PortDiagnostics result.
 */
package com.selnotro.atwork.modules.lite.model

import android.content.Context
import androidx.annotation.StringRes
import com.selnotro.atwork.R

/**
 * 端口诊断项的模版说明
 */
data class PortCheckSpec(val port: Int, @StringRes private val titleRes: Int, private val failType: AddEnterpriseFailType) {
    /**
     * The title resource must contain a format placeholder, which receives the localized normal or
     * abnormal text.
     */
    fun toDiagnostics(context: Context, normal: Boolean): PortDiagnostics = PortDiagnostics(
            title = context.getString(titleRes).format(context.getString(if (normal) R.string.diagnosis_normal else R.string.diagnosis_abnormal)),
            normal = normal,
            type = failType,
            port = port)
}
