package com.selnotro.atwork.infrastructure.model.main;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** The main screen's tabs as the server gives them (or as the user ordered them), and whether the user may reorder them. */
public class MainTabData {

    @SerializedName("navbars")
    public List<NavbarData> navbars = new ArrayList<>();

    /** null: the server says nothing, reordering is allowed. */
    @SerializedName("sortable")
    public Boolean sortable;

    public void setNavbars(List<NavbarData> navbars) {
        this.navbars = navbars;
    }

    public boolean isNavBarsEmpty() {
        return navbars == null || navbars.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MainTabData)) return false;
        MainTabData that = (MainTabData) o;
        return Objects.equals(navbars, that.navbars) && Objects.equals(sortable, that.sortable);
    }

    @Override
    public int hashCode() {
        return Objects.hash(navbars, sortable);
    }
}
