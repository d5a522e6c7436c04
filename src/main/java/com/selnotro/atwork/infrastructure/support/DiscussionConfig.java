package com.selnotro.atwork.infrastructure.support;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksDiscussion;

/** Group chats (discussions): whether the app offers creating them, and how many members a group may hold. */
public class DiscussionConfig extends BaseConfig {

    private boolean needEntry = true;

    public int discussionMemberCountMax = new BeeWorksDiscussion().memberCountMax;

    @Override
    public void parse() {
        BeeWorksDiscussion discussion = BeeWorks.getInstance().discussion;
        discussionMemberCountMax = (discussion == null ? new BeeWorksDiscussion() : discussion).memberCountMax;
    }

    public boolean isNeedEntry() {
        return needEntry;
    }
}
