package com.selnotro.atwork.infrastructure.model.user;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.orgization.Scope;

import java.util.ArrayList;
import java.util.List;

/** What the last contact pick chose, for the screen that asked for it to read back. */
public class SelectedContactList {

    private static final List<Scope> SCOPES = new ArrayList<>();

    /** The people picked; the screen that reads them may empty the list in place. */
    private static final List<ShowListItem> CONTACTS = new ArrayList<>();

    public static synchronized void setContactList(List<? extends ShowListItem> contacts) {
        List<ShowListItem> copy = new ArrayList<>(contacts);
        CONTACTS.clear();
        CONTACTS.addAll(copy);
    }

    public static synchronized List<ShowListItem> getContactList() {
        return CONTACTS;
    }

    public static synchronized void clear() {
        SCOPES.clear();
        CONTACTS.clear();
    }

    public static synchronized void setScopeList(List<Scope> scopes) {
        SCOPES.clear();
        SCOPES.addAll(scopes);
    }

    public static synchronized List<Scope> getScopeList() {
        return new ArrayList<>(SCOPES);
    }
}
