package com.selnotro.atwork.modules.group.module;

import com.selnotro.atwork.modules.group.activity.UserSelectActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** How the contact picker is started: how many, whether to hide the user, which organisation. */
public class UserSelectControlAction implements Serializable {

    public int max = Integer.MAX_VALUE;

    public boolean suggestiveHideMe;

    public UserSelectActivity.SelectMode selectMode = UserSelectActivity.SelectMode.SELECT;

    /** Open on the organisation directOrgCode. */
    public boolean isDirectOrgShow;

    public String directOrgCode = "";

    /** What the picked people are for, e.g. a new discussion. */
    public UserSelectActivity.SelectAction selectAction;

    /** The people selected when the picker opens. */
    public List<? extends Serializable> selectedContacts = new ArrayList<>();

    /** The screen that opened the picker. */
    public String fromTag = "";

    public void setMax(int max) {
        this.max = max;
    }

    public void setSuggestiveHideMe(boolean suggestiveHideMe) {
        this.suggestiveHideMe = suggestiveHideMe;
    }

    public void setSelectMode(UserSelectActivity.SelectMode selectMode) {
        this.selectMode = selectMode;
    }
}
