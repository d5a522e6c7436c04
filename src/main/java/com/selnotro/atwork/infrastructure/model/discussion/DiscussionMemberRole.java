package com.selnotro.atwork.infrastructure.model.discussion;

/** A member's role in a discussion or channel: the owner, an admin, or a plain member. */
public enum DiscussionMemberRole {
    owner, admin, member
}
