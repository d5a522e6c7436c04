package com.selnotro.atwork.infrastructure.model.discussion;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** A discussion (a group chat): its id, name, domain, owner and members, as the server keeps it. */
public class Discussion implements Parcelable {

    @SerializedName("id")
    public String mDiscussionId = "";

    @SerializedName("name")
    public String mName = "";

    @SerializedName("domain_id")
    public String mDomainId = "";

    @SerializedName("owner")
    public String mOwner = "";

    @SerializedName("members")
    public List<DiscussionMember> mMemberList = new ArrayList<>();

    public Discussion() {
    }

    /** Its name to show: the name, else its id. */
    public String getTitleI18n(android.content.Context context) {
        return mName == null || mName.isEmpty() ? mDiscussionId : mName;
    }

    protected Discussion(Parcel in) {
        mDiscussionId = in.readString();
        mName = in.readString();
        mDomainId = in.readString();
        mOwner = in.readString();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            DiscussionMember member = new DiscussionMember();
            member.userId = in.readString();
            member.domainId = in.readString();
            member.displayName = in.readString();
            member.avatar = in.readString();
            mMemberList.add(member);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDiscussionId);
        dest.writeString(mName);
        dest.writeString(mDomainId);
        dest.writeString(mOwner);
        dest.writeInt(mMemberList.size());
        for (DiscussionMember member : mMemberList) {
            dest.writeString(member.userId);
            dest.writeString(member.domainId);
            dest.writeString(member.displayName);
            dest.writeString(member.avatar);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Discussion> CREATOR = new Creator<Discussion>() {
        @Override
        public Discussion createFromParcel(Parcel in) {
            return new Discussion(in);
        }

        @Override
        public Discussion[] newArray(int size) {
            return new Discussion[size];
        }
    };
}
