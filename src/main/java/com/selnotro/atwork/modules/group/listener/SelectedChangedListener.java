package com.selnotro.atwork.modules.group.listener;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

import java.util.List;

/** Told when a picker's selection changes outside the screen showing it. */
public interface SelectedChangedListener {

    void selectContact(ShowListItem contact);

    void unSelectedContact(ShowListItem contact);

    void selectContactList(List<? extends ShowListItem> contactList);

    void unSelectedContactList(List<? extends ShowListItem> contactList);
}
