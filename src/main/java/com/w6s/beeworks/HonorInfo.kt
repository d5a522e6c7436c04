/*
 * Makes HonorInfo Parcelable with no payload: writing stores a single marker int, and reading
 * consumes it and returns a fresh instance.
 */
package com.w6s.beeworks

import android.os.Parcel
import android.os.Parcelable

class HonorInfo : ApnInfo(), Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<HonorInfo> {
        override fun createFromParcel(parcel: Parcel): HonorInfo {
            // Consumes the int written by writeToParcel so the parcel position stays aligned.
            parcel.readInt()
            return HonorInfo()
        }

        override fun newArray(size: Int): Array<HonorInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HonorInfo> = Creator()
    }
}
