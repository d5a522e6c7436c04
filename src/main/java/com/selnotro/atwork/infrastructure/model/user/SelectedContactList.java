package com.selnotro.atwork.infrastructure.model.user;

import com.selnotro.atwork.infrastructure.model.orgization.Scope;

import java.util.ArrayList;
import java.util.List;

/** What the last contact pick chose, for the screen that asked for it to read back. */
public class SelectedContactList {

    private static final List<Scope> SCOPES = new ArrayList<>();

    public static synchronized void setScopeList(List<Scope> scopes) {
        SCOPES.clear();
        SCOPES.addAll(scopes);
    }

    public static synchronized List<Scope> getScopeList() {
        return new ArrayList<>(SCOPES);
    }
}
