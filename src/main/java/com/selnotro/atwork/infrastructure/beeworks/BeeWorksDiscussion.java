package com.selnotro.atwork.infrastructure.beeworks;

/** Group chats (discussions): how many members a group may hold. */
public class BeeWorksDiscussion {

    public int memberCountMax = 500;
}
