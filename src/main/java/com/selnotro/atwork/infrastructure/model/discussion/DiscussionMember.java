package com.selnotro.atwork.infrastructure.model.discussion;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

/**
 * A member of a discussion (a group chat): the user and the name the discussion shows for them,
 * as a mention or a member row lists it.
 */
public class DiscussionMember implements ShowListItem {

    public String userId = "";

    public String domainId = "";

    public String displayName = "";

    public String avatar = "";

    /** The discussion (or channel) the member belongs to. */
    public String discussionId = "";

    public String pinyin = "";

    public String joinTime = "";

    /** When the member's mute ends (-1 or 0: not muted). */
    public long muteUntil;

    public DiscussionMemberRole role = DiscussionMemberRole.member;

    private boolean mSelect;

    public void setName(String name) {
        displayName = name;
    }

    @Override
    public String getTitleI18n(Context context) {
        return displayName;
    }

    @Override
    public String getTitle() {
        return displayName;
    }

    @Override
    public String getTitlePinyin() {
        return pinyin != null && !pinyin.isEmpty() ? pinyin : displayName;
    }

    @Override
    public String getId() {
        return userId;
    }

    @Override
    public String getDomainId() {
        return domainId;
    }

    @Override
    public String getInfo() {
        return "";
    }

    @Override
    public String getBizId() {
        return userId;
    }

    @Override
    public void select(boolean selected) {
        mSelect = selected;
    }

    @Override
    public boolean isSelect() {
        return mSelect;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getParticipantTitle() {
        return displayName;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public String getPhone() {
        return "";
    }

    @Override
    public String getStatus() {
        return "";
    }
}
