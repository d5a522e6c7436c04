/*
 * Holds the text and optional compound drawable for each side of a label row, and can be passed
 * through a Parcel. A drawable resource or position of -1 means none for that side. writeToParcel
 * and Creator.createFromParcel must handle the seven fields in the same order.
 */
package com.prirator.ui.common

import android.os.Parcel
import android.os.Parcelable

class CommonTextLabel(val itemType: String = "",
                      val leftText: String = "",
                      val leftDrawableRes: Int = -1,
                      val leftDrawablePos: Int = -1,
                      val rightText: String = "",
                      val rightDrawableRes: Int = -1,
                      val rightDrawablePos: Int = -1): Parcelable {

    /** A label row: the tip on the left, its value on the right with an indicator icon at its end. */
    constructor(tip: String, label: String, indicatorIcon: Int = -1, itemType: String = "", cornerType: Int = 0) :
            this(itemType, tip, -1, -1, label, indicatorIcon, 3)

    /**
     * Writes each field in declaration order, which is the order the Creator reads them back;
     * swapping two writes would silently mix up the fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemType)
        parcel.writeString(leftText)
        parcel.writeInt(leftDrawableRes)
        parcel.writeInt(leftDrawablePos)
        parcel.writeString(rightText)
        parcel.writeInt(rightDrawableRes)
        parcel.writeInt(rightDrawablePos)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CommonTextLabel> {
        override fun createFromParcel(parcel: Parcel): CommonTextLabel {
            // The !! reads are safe only because every field is a non-null String, so a null
            // string is never written.
            return CommonTextLabel(parcel.readString()!!, parcel.readString()!!,
                    parcel.readInt(), parcel.readInt(),
                    parcel.readString()!!, parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<CommonTextLabel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommonTextLabel> = Creator()
    }

}
