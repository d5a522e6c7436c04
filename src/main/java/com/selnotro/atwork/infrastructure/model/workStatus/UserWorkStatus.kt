package com.selnotro.atwork.infrastructure.model.workStatus

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The work status a user set (its custom replies are kept as DisplayWorkStatusReply). */
@Parcelize
class UserWorkStatus : Parcelable
