package com.selnotro.atwork.cordova.plugin.contact;

import java.util.ArrayList;
import java.util.List;

/** The contacts a page's script picked: kept while the page is open. */
public class ContactPlugin_New {

    private static final List<String> sContactSelectedCache = new ArrayList<>();

    public static void clearContactSelectedCache() {
        sContactSelectedCache.clear();
    }
}
