package com.selnotro.atwork.infrastructure.newmessage.post.chat;

/** Where a chat record is opened from: a chat, or the user's favourites. */
public enum MultipartType {
    CHAT, FAVORITE
}
