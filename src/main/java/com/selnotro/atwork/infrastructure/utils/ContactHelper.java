package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;

/** Contact helpers. */
public final class ContactHelper {

    /** 1: the organisation tree view of the contacts; anything else: the classic list. */
    public static final String KEY_CONTACT_VIEW_MODE = "KEY_CONTACT_VIEW_MODE";

    private ContactHelper() {
    }

    /** The contacts' view mode the user chose (the tree view, 1, until a choice is made). */
    public static int getContactViewMode(Context context) {
        return PreferencesUtils.getInt(context, CommonShareInfo.SP_COMMON, KEY_CONTACT_VIEW_MODE, 1);
    }
}
