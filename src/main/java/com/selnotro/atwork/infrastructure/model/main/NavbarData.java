/*
 * Holds one main-screen tab from the server's tab list and converts it into the BeeWorksTab used
 * elsewhere. Its equals and hashCode let MainTabData compare whole tab lists.
 */
package com.selnotro.atwork.infrastructure.model.main;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab;

import java.util.Objects;

/** A tab of the main screen as the server lists it. */
public class NavbarData {

    @SerializedName("id")
    public String id;

    @SerializedName("tab_id")
    public String tabId;

    @SerializedName("type")
    public String type;

    @SerializedName("name")
    public String name;

    @SerializedName("tw_name")
    public String twName;

    @SerializedName("en_name")
    public String enName;

    @SerializedName("icon_selected")
    public String iconSelected;

    @SerializedName("icon_unselected")
    public String iconUnSelected;

    @SerializedName("url")
    public String url;

    /**
     * When missing from the JSON, sort reads 0 and disabled reads false.
     */
    @SerializedName("sort")
    public int sort;

    @SerializedName("disabled")
    public boolean disabled;

    /**
     * Copies each field and turns null strings into "", so the tab never carries null text.
     * Enabled is set to the inverse of disabled, so a disabled tab ends up with enabled false.
     */
    public BeeWorksTab transfer2BeeWorkTab() {
        BeeWorksTab tab = new BeeWorksTab();
        tab.id = id == null ? "" : id;
        tab.tabId = tabId == null ? "" : tabId;
        tab.type = type == null ? "" : type;
        tab.name = name == null ? "" : name;
        tab.twName = twName == null ? "" : twName;
        tab.enName = enName == null ? "" : enName;
        tab.iconSelected = iconSelected == null ? "" : iconSelected;
        tab.iconUnSelected = iconUnSelected == null ? "" : iconUnSelected;
        tab.url = url == null ? "" : url;
        tab.sort = sort;
        tab.disabled = disabled;
        tab.enabled = !disabled;
        return tab;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NavbarData)) return false;
        NavbarData that = (NavbarData) o;
        // Compares all eleven fields, with Objects.equals letting null match null.
        return sort == that.sort && disabled == that.disabled && Objects.equals(id, that.id)
                && Objects.equals(tabId, that.tabId) && Objects.equals(type, that.type)
                && Objects.equals(name, that.name) && Objects.equals(twName, that.twName)
                && Objects.equals(enName, that.enName) && Objects.equals(iconSelected, that.iconSelected)
                && Objects.equals(iconUnSelected, that.iconUnSelected) && Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        // Hashes only six of the fields that equals compares, which still gives equal tabs equal
        // hashes.
        return Objects.hash(id, tabId, type, name, sort, disabled);
    }
}
