/*
 * Holds seven boolean settings that Gson decodes from snake_case JSON names, all defaulting to
 * false. AppGeneralSettings's secondary constructor copies them positionally into its own first
 * seven flags. Instances cross component boundaries as a Parcel of seven ints, but unlike
 * AppGeneralSettings this class is not Serializable. forbidScreenShot and topicEnable are var and
 * can be changed after decoding, while the other five are fixed.
 */
package com.selnotro.atwork.infrastructure.model.app

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BundleGeneralSettings(
    //生物识别是否启动
    @SerializedName("biological_identification")
    @Expose val biologicalIdentification: Boolean = false,

    //发起会话, 是否在发起会话UI显示生物识别
    @SerializedName("conversation_biological_identification")
    @Expose val conversationBiologicalIdentification: Boolean = false,

    //发起会话, 是否在发起会话UI显示OAuth授权
    @SerializedName("conversation_oauth_identification")
    @Expose val conversationOauthIdentification: Boolean = false,

    @SerializedName("open_application")
    @Expose val openApplication: Boolean = false,

    @SerializedName("need_application_reason")
    @Expose val needApplicationReason: Boolean = false,

    @SerializedName("forbid_screenshot")
    @Expose var forbidScreenShot: Boolean = false,

    @SerializedName("topic_enabled")
    @Expose var topicEnable: Boolean = false
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes seven ints, 1 for true and 0 for false, in the same order createFromParcel reads
     * them. Adding a flag means extending both methods identically.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (biologicalIdentification) 1 else 0)
        dest.writeInt(if (conversationBiologicalIdentification) 1 else 0)
        dest.writeInt(if (conversationOauthIdentification) 1 else 0)
        dest.writeInt(if (openApplication) 1 else 0)
        dest.writeInt(if (needApplicationReason) 1 else 0)
        dest.writeInt(if (forbidScreenShot) 1 else 0)
        dest.writeInt(if (topicEnable) 1 else 0)
    }

    class Creator : Parcelable.Creator<BundleGeneralSettings> {
        override fun createFromParcel(parcel: Parcel): BundleGeneralSettings {
            // Any nonzero int decodes as true. The argument names match the constructor
            // parameters, so the read order alone decides which int lands in which flag.
            return BundleGeneralSettings(
                biologicalIdentification = parcel.readInt() != 0,
                conversationBiologicalIdentification = parcel.readInt() != 0,
                conversationOauthIdentification = parcel.readInt() != 0,
                openApplication = parcel.readInt() != 0,
                needApplicationReason = parcel.readInt() != 0,
                forbidScreenShot = parcel.readInt() != 0,
                topicEnable = parcel.readInt() != 0,
            )
        }

        /**
         * Returns an array of nulls of the requested size for the Parcelable framework to fill.
         */
        override fun newArray(size: Int): Array<BundleGeneralSettings?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BundleGeneralSettings> = Creator()
    }
}
