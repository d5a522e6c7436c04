package com.selnotro.atwork.infrastructure.model.bot

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.app.App
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/** Where a bot was added: the conversation (a discussion, its id and type). */
@Parcelize
data class BotTarget(
    @SerializedName("participant_id") val participantId: String? = null,
    @SerializedName("participant_type") val participantType: String? = null,
) : Parcelable

/** A bot of an organisation; sourceApp is the app it answers for, when one. */
@Parcelize
data class Bot(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("pinyin") val pinyin: String? = null,
    @SerializedName("initial") val initial: String? = null,
    @SerializedName("org_code") val orgCode: String? = null,
    @SerializedName("target") val target: BotTarget? = null,
    @SerializedName("source_app") val sourceApp: @RawValue App? = null,
) : Parcelable
