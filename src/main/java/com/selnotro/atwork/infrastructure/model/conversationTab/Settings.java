/*
 * Holds one key/value setting and carries it between Android components as a Parcelable:
 * writeToParcel writes key then value, and the Parcel constructor reads them back in that order.
 */
package com.selnotro.atwork.infrastructure.model.conversationTab;

import android.os.Parcel;
import android.os.Parcelable;

/** One setting of a conversation tab: a key and its value (a doc's file name and type, a link's url, ...). */
public class Settings implements Parcelable {

    private String key;
    private String value;

    public Settings(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Must read in the order writeToParcel writes; swapping the reads would exchange key and
     * value.
     */
    protected Settings(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Tab's readTypedList rebuilds each setting of a parcelled tab through this creator.
     */
    public static final Creator<Settings> CREATOR = new Creator<Settings>() {
        @Override
        public Settings createFromParcel(Parcel in) {
            return new Settings(in);
        }

        @Override
        public Settings[] newArray(int size) {
            return new Settings[size];
        }
    };
}
