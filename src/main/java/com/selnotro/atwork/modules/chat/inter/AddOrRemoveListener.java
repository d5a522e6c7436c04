package com.selnotro.atwork.modules.chat.inter;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

/** The chat info member grid's add and remove cells, and the removal of a member picked in remove mode. */
public interface AddOrRemoveListener {

    void add();

    void remove();

    void removeUser(ShowListItem userToRemove);
}
