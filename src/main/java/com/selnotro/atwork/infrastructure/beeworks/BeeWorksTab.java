package com.selnotro.atwork.infrastructure.beeworks;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.model.main.NavbarData;
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil;

/**
 * A tab of the main screen: which screen it opens (tabId, type), its names per language, its two
 * icons (a drawable name, "icf://" icon-font name or "local://" string name) and its place (sort,
 * ascending). enabled: shown on this device; disabled: turned off by the server.
 */
public class BeeWorksTab implements Cloneable {

    public String id = "";
    public String tabId = "";
    public String type = "";
    public String name = "";
    public String twName = "";
    public String enName = "";
    public String iconSelected = "";
    public String iconUnSelected = "";
    public String animationPath = "";
    /** A web tab's address. */
    public String url = "";
    public int sort = 0;
    public boolean disabled = false;
    public boolean enabled = true;

    /** The name in the app's language; the default name when that one is empty. */
    public String getNameI18n(Context context) {
        String i18n;
        switch (LanguageUtil.getLanguageSupport(context)) {
            case 1:
                i18n = twName;
                break;
            case 2:
                i18n = enName;
                break;
            default:
                i18n = name;
        }
        return TextUtils.isEmpty(i18n) ? name : i18n;
    }

    public NavbarData transfer2NavbarData() {
        NavbarData navbar = new NavbarData();
        navbar.id = id;
        navbar.tabId = tabId;
        navbar.type = type;
        navbar.name = name;
        navbar.twName = twName;
        navbar.enName = enName;
        navbar.iconSelected = iconSelected;
        navbar.iconUnSelected = iconUnSelected;
        navbar.url = url;
        navbar.sort = sort;
        navbar.disabled = disabled;
        return navbar;
    }

    @Override
    public BeeWorksTab clone() {
        try {
            return (BeeWorksTab) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return tabId + "(" + sort + (enabled ? "" : ", off") + ")";
    }
}
