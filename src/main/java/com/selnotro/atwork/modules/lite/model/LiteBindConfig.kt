package com.selnotro.atwork.modules.lite.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** An enterprise server that the on-premises (lite) edition is bound to. */
@Parcelize
data class LiteBindConfig(
    val apiUrl: String = "",
    val domainId: String = "",
    val domainName: String? = null,
) : Parcelable
