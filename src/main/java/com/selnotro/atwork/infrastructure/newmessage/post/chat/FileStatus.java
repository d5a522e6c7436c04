package com.selnotro.atwork.infrastructure.newmessage.post.chat;

/** Where a file of a message or attachment stands: sending, sent, failed, downloaded or not. */
public enum FileStatus {
    SENDING, SENDED, SEND_FAIL, NOT_DOWNLOAD, DOWNLOADING, DOWNLOADED, DOWNLOAD_FAIL;

    /** The status of that name; NOT_DOWNLOAD when unknown. */
    public static FileStatus fromString(String value) {
        for (FileStatus status : values()) {
            if (status.name().equals(value)) {
                return status;
            }
        }
        return NOT_DOWNLOAD;
    }
}
