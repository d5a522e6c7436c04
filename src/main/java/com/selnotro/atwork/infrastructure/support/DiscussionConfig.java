package com.selnotro.atwork.infrastructure.support;

/** Group chats (discussions): whether the app offers creating them. */
public class DiscussionConfig extends BaseConfig {

    private boolean needEntry = true;

    public boolean isNeedEntry() {
        return needEntry;
    }
}
