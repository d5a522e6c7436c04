package com.selnotro.atwork.infrastructure.model.workStatus

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A work status the domain offers. */
@Parcelize
class SystemWorkStatus : Parcelable
