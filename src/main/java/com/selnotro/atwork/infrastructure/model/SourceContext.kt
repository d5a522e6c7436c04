package com.selnotro.atwork.infrastructure.model

import android.os.Parcelable
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import kotlinx.parcelize.Parcelize

/**
 * Where a screen was opened from: the conversation (its id, domain and kind; a discussion's
 * channel) or an app.
 */
@Parcelize
data class SourceContext(
    val appId: String? = null,
    val orgCode: String? = null,
    val userId: String? = null,
    val sourceId: String? = null,
    val sourceDomainId: String? = null,
    val sourceParticipantType: ParticipantType? = null,
    val sourceName: String? = null,
    val channelId: String? = null,
) : Parcelable {

    fun isAppContext(): Boolean = ParticipantType.App == sourceParticipantType

    fun isDiscussionContext(): Boolean = ParticipantType.Discussion == sourceParticipantType
}
