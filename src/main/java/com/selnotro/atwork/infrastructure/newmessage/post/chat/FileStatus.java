package com.selnotro.atwork.infrastructure.newmessage.post.chat;

/** Where a file of a message or attachment stands: sending, sent, failed, downloaded or not. */
public enum FileStatus {
    SENDING, SENDED, SEND_FAIL, NOT_DOWNLOAD, DOWNLOADING, DOWNLOADED, DOWNLOAD_FAIL
}
