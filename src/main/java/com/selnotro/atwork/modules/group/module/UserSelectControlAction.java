package com.selnotro.atwork.modules.group.module;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.orgization.Scope;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** How the contact picker is started: how many, whether to hide the user, which organisation. */
public class UserSelectControlAction implements Serializable {

    public int max = Integer.MAX_VALUE;

    public boolean suggestiveHideMe;

    public UserSelectActivity.SelectMode selectMode = UserSelectActivity.SelectMode.NO_SELECT;

    /** Open on the organisation directOrgCode. */
    public boolean isDirectOrgShow;

    public String directOrgCode = "";

    /** What the picked people are for, e.g. a new discussion. */
    public UserSelectActivity.SelectAction selectAction;

    /** The people selected when the picker opens. */
    public List<? extends ShowListItem> selectedContacts = new ArrayList<>();

    /** The screen that opened the picker. */
    public String fromTag = "";

    /** The picker stays open for more picks; the employee contacts are shown. */
    public boolean isContinueMode;

    public boolean isShowEmployeeContact;

    /** The people selected when the picker opens stay selected. */
    public boolean needSetNotAllowList;

    /** The picker may close with nobody picked. */
    public boolean selectCanNoOne;

    /** Which contacts view the picker shows (e.g. "bing"); whether chat-senior limits filter them. */
    public String employeeViewType = "";

    public boolean filterChatSenior;

    /** The starred contacts are offered too. */
    public boolean showStarList;

    public boolean isFilterChatSenior() {
        return filterChatSenior;
    }

    public boolean isShowStarList() {
        return showStarList;
    }

    public void setShowStarList(boolean showStarList) {
        this.showStarList = showStarList;
    }

    /** One person, taken at once; a scope pick (departments as well as people); no department ticks. */
    public boolean isSingleSelectMode;

    public boolean isScopeSelectMode;

    public boolean hideOrganizationNodeSelect;

    /** The departments already picked in a scope pick. */
    public Set<Scope> selectScopeSet = new HashSet<>();

    public boolean isMandatoryFilterSenior;

    public void setSelectScopeSet(Set<Scope> selectScopeSet) {
        this.selectScopeSet = selectScopeSet;
    }

    public void setHideOrganizationNodeSelect(boolean hideOrganizationNodeSelect) {
        this.hideOrganizationNodeSelect = hideOrganizationNodeSelect;
    }

    private String maxTip;

    public boolean isSuggestiveHideMe() {
        return suggestiveHideMe;
    }

    /** What is said when the pick would pass max. */
    public String getMaxTip() {
        return maxTip != null ? maxTip : com.w6s.W6sKt.ctxApp().getString(com.selnotro.atwork.R.string.employee_tree_max_tip, max);
    }

    public void setMaxTip(String maxTip) {
        this.maxTip = maxTip;
    }

    public void setSelectedContacts(List<? extends ShowListItem> selectedContacts) {
        this.selectedContacts = selectedContacts == null ? new ArrayList<>() : selectedContacts;
    }

    public boolean isNeedSetNotAllowList() {
        return needSetNotAllowList;
    }

    public void setNeedSetNotAllowList(boolean needSetNotAllowList) {
        this.needSetNotAllowList = needSetNotAllowList;
    }

    public void setSelectCanNoOne(boolean selectCanNoOne) {
        this.selectCanNoOne = selectCanNoOne;
    }

    public void setEmployeeViewType(String employeeViewType) {
        this.employeeViewType = employeeViewType;
    }

    public void setFilterChatSenior(boolean filterChatSenior) {
        this.filterChatSenior = filterChatSenior;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setSuggestiveHideMe(boolean suggestiveHideMe) {
        this.suggestiveHideMe = suggestiveHideMe;
    }

    public void setSelectMode(UserSelectActivity.SelectMode selectMode) {
        this.selectMode = selectMode;
    }

    /** How the people are offered (FEDERATION: users of the federation federationSerialNo, picked by their ids there). */
    public UserSelectActivity.DisplayMode displayMode;

    public String federationSerialNo = "";

    public void setSelectAction(UserSelectActivity.SelectAction selectAction) {
        this.selectAction = selectAction;
    }

    public void setDisplayMode(UserSelectActivity.DisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    public void setFederationSerialNo(String federationSerialNo) {
        this.federationSerialNo = federationSerialNo;
    }

    public void setFromTag(String fromTag) {
        this.fromTag = fromTag;
    }
}
