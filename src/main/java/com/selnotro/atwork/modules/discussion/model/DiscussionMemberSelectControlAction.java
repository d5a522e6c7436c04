package com.selnotro.atwork.modules.discussion.model;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** What a pick among a discussion's members asks for: the discussion, who is chosen already, and for whom. */
public class DiscussionMemberSelectControlAction implements Serializable {

    public String discussionId;

    public transient List<? extends ShowListItem> selectedContacts = new ArrayList<>();

    /** The people chosen already may be unticked. */
    public boolean selectedAllowedRemove;

    /** The user is not offered. */
    public boolean filterMe;

    public int selectMode;

    /** At most this many may be chosen. */
    public int max = Integer.MAX_VALUE;

    /** How the members are shown (2: a customer's own view). */
    public int displayMode;

    public UserSelectActivity.SelectSource selectSource;

    public boolean isSelectedAllowedRemove() {
        return selectedAllowedRemove;
    }

    public void setSelectedAllowedRemove(boolean selectedAllowedRemove) {
        this.selectedAllowedRemove = selectedAllowedRemove;
    }

    public boolean isFilterMe() {
        return filterMe;
    }

    public void setFilterMe(boolean filterMe) {
        this.filterMe = filterMe;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public void setSelectSource(UserSelectActivity.SelectSource selectSource) {
        this.selectSource = selectSource;
    }

    public void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }
}
