package com.selnotro.atwork.modules.main.model;

/** An entry of a pop-up menu: its action, title and icon (an iconfont or a top image; -1 when unset). */
public class MainFabPopUpItem {

    public enum MainFabAction {
        TASK_TRANSFER, BING_RECYCLE
    }

    public MainFabAction mMainFabAction;
    public String mTitle = "";
    public int mIconfont = -1;
    public int mResTopId = -1;

    public static MainFabPopUpItem newInstance() {
        return new MainFabPopUpItem();
    }

    public MainFabPopUpItem setMainFabBottomAction(MainFabAction action) {
        mMainFabAction = action;
        return this;
    }

    public MainFabPopUpItem setTitle(String title) {
        mTitle = title;
        return this;
    }

    public MainFabPopUpItem setResTopId(int resTopId) {
        mResTopId = resTopId;
        return this;
    }
}
