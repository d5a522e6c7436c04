package com.selnotro.atwork.modules.group.module;

import com.selnotro.atwork.modules.group.activity.UserSelectActivity;

import com.selnotro.atwork.infrastructure.model.user.User;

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

    public UserSelectActivity.SelectAction selectAction;

    /** The people shown as already picked. */
    public List<User> selectedContacts = new ArrayList<>();

    /** The screen that started the picker (its TAG). */
    public String fromTag;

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
