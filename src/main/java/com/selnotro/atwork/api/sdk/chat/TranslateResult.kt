/*
 * Holds one translation entry (query, translation, type) that Gson fills from JSON and that is
 * flattened into a Parcel as three strings. TranslateLanguageResponse writes and reads entries
 * back to back, so both sides must keep the query, translation, type order.
 */
package com.selnotro.atwork.api.sdk.chat

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so the class can also be constructed with no arguments.
 */
class TranslateResult(
    @SerializedName("query")
    private var query:String = "",
    @SerializedName("translation")
    var translation:String = "",
    @SerializedName("type")
    private var type:String = "")
    : Parcelable {
    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(query);
        dest.writeString(translation);
        dest.writeString(type);
    }

    companion object {
        @JvmField
        val CREATOR:Parcelable.Creator<TranslateResult> = object : Parcelable.Creator<TranslateResult> {
            override fun createFromParcel(parcel: Parcel): TranslateResult {
                // Reads the three strings in the order writeToParcel wrote them; a null string in
                // the parcel makes !! throw.
                return TranslateResult(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                );
            }

            override fun newArray(size: Int): Array<TranslateResult?> {
                return arrayOfNulls(size);
            }
        }

    }

}
