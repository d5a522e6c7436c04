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

    /** Who owns it; null when nobody does (an organisation's internal discussion may have none). */
    @SerializedName("owner")
    public DiscussionOwner mOwner;

    @SerializedName("intro")
    public String mIntro = "";

    @SerializedName("avatar")
    public String mAvatar = "";

    /** The organisation an internal discussion belongs to; "" for others. */
    @SerializedName("org_code")
    public String mOrgCode = "";

    /** "internal": an organisation's own discussion (its members come from the organisation). */
    @SerializedName("type")
    public String mType = "";

    @SerializedName("time_info")
    public TimeInfo mTimerInfo;

    /** The template the discussion was made from, with its label; null for none. */
    @SerializedName("template")
    public DiscussionTemplate discussionTemplate;

    @SerializedName("members")
    public List<DiscussionMember> mMemberContactList = new ArrayList<>();

    public Discussion() {
    }

    /** The owner: a user and their domain. */
    public static class DiscussionOwner {
        @SerializedName("user_id")
        public String mUserId = "";

        @SerializedName("domain_id")
        public String mDomainId = "";
    }

    /** A discussion template's label: a text, or a picture (a media id). */
    public static class DiscussionTemplate {
        @SerializedName("label_content")
        public String labelContent = "";

        @SerializedName("label_media_id")
        public String labelMediaId = "";

        /** The entries the template adds to the chat. */
        @SerializedName("features")
        public List<com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature> features = new ArrayList<>();

        public String getLabelContent() {
            return labelContent;
        }

        public String getLabelI18n(android.content.Context context) {
            return labelMediaId;
        }
    }

    public boolean isInternalDiscussion() {
        return "internal".equals(mType);
    }

    public boolean isYouOwner(android.content.Context context) {
        return null != mOwner && mOwner.mUserId.equals(com.selnotro.atwork.infrastructure.shared.LoginUserInfo.getInstance().getLoginUserId(context));
    }

    public String getOrgId() {
        return mOrgCode;
    }

    public String getOrgCodeCompatible() {
        return mOrgCode == null ? "" : mOrgCode;
    }

    /** The members show as employees of its organisation (an organisation's discussion). */
    public boolean showEmployeeInfo() {
        return !getOrgCodeCompatible().isEmpty();
    }

    public boolean belongDiscussionTemplate() {
        return null != discussionTemplate;
    }

    /** The docs centre's volume kind and owner for the discussion's files. */
    public String getDocDiscussionType() {
        return showEmployeeInfo() ? "ORG_DISCUSSION" : "DISCUSSION";
    }

    public String getDocOwnerCodeCompatible() {
        return showEmployeeInfo() ? mOrgCode : mDomainId;
    }

    /** Its name to show: the name, else its id. */
    public String getTitleI18n(android.content.Context context) {
        return mName == null || mName.isEmpty() ? mDiscussionId : mName;
    }

    protected Discussion(Parcel in) {
        mDiscussionId = in.readString();
        mName = in.readString();
        mDomainId = in.readString();
        mOwner = new com.google.gson.Gson().fromJson(in.readString(), DiscussionOwner.class);
        mIntro = in.readString();
        mAvatar = in.readString();
        mOrgCode = in.readString();
        mType = in.readString();
        mTimerInfo = new com.google.gson.Gson().fromJson(in.readString(), TimeInfo.class);
        discussionTemplate = new com.google.gson.Gson().fromJson(in.readString(), DiscussionTemplate.class);
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            DiscussionMember member = new DiscussionMember();
            member.userId = in.readString();
            member.domainId = in.readString();
            member.displayName = in.readString();
            member.avatar = in.readString();
            mMemberContactList.add(member);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDiscussionId);
        dest.writeString(mName);
        dest.writeString(mDomainId);
        dest.writeString(new com.google.gson.Gson().toJson(mOwner));
        dest.writeString(mIntro);
        dest.writeString(mAvatar);
        dest.writeString(mOrgCode);
        dest.writeString(mType);
        dest.writeString(new com.google.gson.Gson().toJson(mTimerInfo));
        dest.writeString(new com.google.gson.Gson().toJson(discussionTemplate));
        dest.writeInt(mMemberContactList.size());
        for (DiscussionMember member : mMemberContactList) {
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
