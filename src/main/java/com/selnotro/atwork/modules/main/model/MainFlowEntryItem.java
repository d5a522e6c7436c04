/*
 * A builder-style holder. newInstance starts an empty entry, and each setter returns the same
 * object, so callers chain the fields they need and read them back through the getters. The icon
 * and size fields stay -1, and mediaId and widget stay null, until they are set, so readers must
 * treat those values as absent.
 */
package com.selnotro.atwork.modules.main.model;

import androidx.annotation.StringRes;

import com.selnotro.atwork.infrastructure.model.app.Widget;
import com.w6s.W6sKt;

/**
 * One entry of the main screen (title bar, the row above the chat list, the "+" popups): the
 * action a tap runs, its title and its icon (an iconfont, a top or bottom image, or a media id).
 * An unset resource is -1.
 */
public class MainFlowEntryItem {

    /**
     * The action run on a tap; it is null until setMainFabBottomAction is called.
     */
    private MainFlowEntryAction mainFlowEntryAction;
    private String title = "";
    private int resTopId = -1;
    private int resBottomId = -1;
    private int iconfont = -1;
    private String mediaId;
    /**
     * The icon size in dp, -1 when unset.
     */
    private int sizeDp = -1;
    /**
     * The widget this entry stands for, if any; null by default.
     */
    private Widget widget;

    public static MainFlowEntryItem newInstance() {
        return new MainFlowEntryItem();
    }

    /**
     * Sets the action that getMainFlowEntryAction returns.
     */
    public MainFlowEntryItem setMainFabBottomAction(MainFlowEntryAction action) {
        this.mainFlowEntryAction = action;
        return this;
    }

    /**
     * The string is looked up once, here, with the app context, so the title keeps that text even
     * if the language changes later. An unknown id throws.
     */
    public MainFlowEntryItem setTitle(@StringRes int titleRes) {
        this.title = W6sKt.getCtxApp().getString(titleRes);
        return this;
    }

    /**
     * Stores the title as given, so a null here makes getTitle return null instead of the empty
     * default.
     */
    public MainFlowEntryItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public MainFlowEntryItem setResTopId(int resTopId) {
        this.resTopId = resTopId;
        return this;
    }

    public MainFlowEntryItem setResBottomId(int resBottomId) {
        this.resBottomId = resBottomId;
        return this;
    }

    public MainFlowEntryItem setIconfont(int iconfont) {
        this.iconfont = iconfont;
        return this;
    }

    public MainFlowEntryItem setMediaId(String mediaId) {
        this.mediaId = mediaId;
        return this;
    }

    public MainFlowEntryItem setSizeDp(int sizeDp) {
        this.sizeDp = sizeDp;
        return this;
    }

    public MainFlowEntryItem setWidget(Widget widget) {
        this.widget = widget;
        return this;
    }

    public MainFlowEntryAction getMainFlowEntryAction() {
        return mainFlowEntryAction;
    }

    public String getTitle() {
        return title;
    }

    public int getResTopId() {
        return resTopId;
    }

    public int getResBottomId() {
        return resBottomId;
    }

    public int getIconfont() {
        return iconfont;
    }

    public String getMediaId() {
        return mediaId;
    }

    public int getSizeDp() {
        return sizeDp;
    }

    public Widget getWidget() {
        return widget;
    }
}
