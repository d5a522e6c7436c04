package com.selnotro.atwork.infrastructure.model;

import android.content.Context;

/** An entry that can be shown in the app's common lists (contacts, chats, tables): title, avatar, selection. */
public interface ShowListItem {

    String getTitleI18n(Context context);

    String getTitle();

    String getTitlePinyin();

    String getId();

    String getDomainId();

    String getInfo();

    String getBizId();

    void select(boolean selected);

    boolean isSelect();

    String getAvatar();

    String getParticipantTitle();

    boolean isOnline();

    String getPhone();

    String getStatus();
}
