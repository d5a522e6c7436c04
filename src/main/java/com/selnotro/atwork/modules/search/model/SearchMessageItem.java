package com.selnotro.atwork.modules.search.model;

import com.selnotro.atwork.infrastructure.model.Session;

/** A message found by a search, with the chat it is in. */
public class SearchMessageItem {

    public Session session;
}
