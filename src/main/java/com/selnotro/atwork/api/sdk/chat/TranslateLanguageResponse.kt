/*
 * Carries a translation reply that Gson builds from JSON, and lets it pass through an Android
 * Parcel. writeToParcel and CREATOR.createFromParcel must use the same field order: errorCode,
 * requestId, a 0/1 flag for whether the list is present, then the item count and each
 * TranslateResult written by its own writeToParcel.
 */
package com.selnotro.atwork.api.sdk.chat

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class TranslateLanguageResponse(
    @SerializedName("errorCode")
    val errorCode:String,
    @SerializedName("requestId")
    private val requestId:String,
    @SerializedName("translateResults")
    val translateResults:ArrayList<TranslateResult>?)
    : Parcelable {
    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(errorCode);
        dest.writeString(requestId);
        // A null list is written as the flag 0 alone, with no count, so the reader can tell null
        // from empty: an empty list writes 1 and then 0.
        if(translateResults == null){
            dest.writeInt(0);
        }else{
            dest.writeInt(1);
            dest.writeInt(translateResults.size);
            for(item in translateResults){
                item.writeToParcel(dest,flags);
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TranslateLanguageResponse> {
            override fun createFromParcel(parcel: Parcel): TranslateLanguageResponse {
                return TranslateLanguageResponse(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    if(parcel.readInt() == 0) {
                        null;
                    }else{
                        val itemCount = parcel.readInt();
                        // itemCount is only the initial capacity; the list still starts empty and
                        // is filled by the loop.
                        val result = ArrayList<TranslateResult>(itemCount);
                        // The loop runs itemCount times and never uses the descending index, so
                        // items are added in the order they were written; with itemCount 0 the
                        // body never runs.
                        for(index in itemCount - 1 downTo 0){
                            val item = TranslateResult.CREATOR.createFromParcel(parcel);
                            result.add(item);
                        }
                        result;
                    }
                );
            }

            override fun newArray(size: Int): Array<TranslateLanguageResponse?> {
                return arrayOfNulls(size);
            }

        }
    }
}
