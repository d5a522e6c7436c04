/*
 * Carries eight boolean app settings, each read by Gson from a snake_case JSON name and defaulting
 * to false. An instance can be built from a BundleGeneralSettings, passed in a Parcel as eight
 * ints, or stored with Java serialization. The Parcel holds unnamed ints, so writeToParcel and
 * Creator.createFromParcel must list the flags in the same order.
 */
package com.selnotro.atwork.infrastructure.model.app

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The first four flags are private and the last four are public. None of them can be changed after
 * construction.
 */
class AppGeneralSettings(
    //生物识别是否启动
    @SerializedName("biological_identification")
    @Expose private val biologicalIdentification: Boolean = false,

    //发起会话, 是否在发起会话UI显示生物识别
    @SerializedName("conversation_biological_identification")
    @Expose private val conversationBiologicalIdentification: Boolean = false,

    //发起会话, 是否在发起会话UI显示OAuth授权
    @SerializedName("conversation_oauth_identification")
    @Expose private val conversationOauthIdentification: Boolean = false,

    @SerializedName("open_application")
    @Expose private val openApplication: Boolean = false,

    @SerializedName("need_application_reason")
    @Expose val needApplicationReason: Boolean = false,

    @SerializedName("forbid_screenshot")
    @Expose val forbidScreenShot: Boolean = false,

    @SerializedName("topic_enabled")
    @Expose val topicEnable: Boolean = false,

    @SerializedName("not_editable")
    @Expose val notEditable: Boolean = false
) : Parcelable, java.io.Serializable {

    /**
     * Copies the seven matching flags from a BundleGeneralSettings in declaration order, and
     * notEditable has no counterpart there, so it stays false. The arguments are positional, so
     * reordering parameters in either class would silently pair the wrong flags.
     */
    constructor(settings: BundleGeneralSettings) : this(settings.biologicalIdentification,
        settings.conversationBiologicalIdentification,
        settings.conversationOauthIdentification,
        settings.openApplication,
        settings.needApplicationReason,
        settings.forbidScreenShot,
        settings.topicEnable
    )


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each flag becomes 1 or 0, giving eight ints in declaration order. For example,
     * forbidScreenShot alone being true writes 0,0,0,0,0,1,0,0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (biologicalIdentification) 1 else 0)
        dest.writeInt(if (conversationBiologicalIdentification) 1 else 0)
        dest.writeInt(if (conversationOauthIdentification) 1 else 0)
        dest.writeInt(if (openApplication) 1 else 0)
        dest.writeInt(if (needApplicationReason) 1 else 0)
        dest.writeInt(if (forbidScreenShot) 1 else 0)
        dest.writeInt(if (topicEnable) 1 else 0)
        dest.writeInt(if (notEditable) 1 else 0)
    }

    class Creator : Parcelable.Creator<AppGeneralSettings> {
        override fun createFromParcel(parcel: Parcel): AppGeneralSettings {
            // Reads the eight ints in the order writeToParcel wrote them. Any nonzero value, not
            // just 1, becomes true.
            return AppGeneralSettings(
                biologicalIdentification = parcel.readInt() != 0,
                conversationBiologicalIdentification = parcel.readInt() != 0,
                conversationOauthIdentification = parcel.readInt() != 0,
                openApplication = parcel.readInt() != 0,
                needApplicationReason = parcel.readInt() != 0,
                forbidScreenShot = parcel.readInt() != 0,
                topicEnable = parcel.readInt() != 0,
                notEditable = parcel.readInt() != 0
            )
        }

        /**
         * Returns an array of nulls of the requested size, which the Parcelable framework fills.
         */
        override fun newArray(size: Int): Array<AppGeneralSettings?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppGeneralSettings> = Creator()
    }
}
