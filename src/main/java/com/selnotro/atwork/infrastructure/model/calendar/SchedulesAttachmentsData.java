package com.selnotro.atwork.infrastructure.model.calendar;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;

import java.io.Serializable;

/** A schedule's attachment: the media-centre file (id, name, size) and, on this device, its transfer. */
public class SchedulesAttachmentsData implements SchedulesMediaFollow, Serializable {

    @SerializedName("media_id")
    public String mediaId = "";

    @SerializedName("name")
    public String name = "";

    @SerializedName("size")
    public long size;

    /** The transfer's key (the upload's message id), while it runs. */
    public transient String mKeyId = "";

    /** The local file being uploaded. */
    public transient String mFilePath = "";

    public transient FileStatus mFileStatus = FileStatus.SENDED;

    public transient int mProgress;

    @Override
    public String getTitle() {
        return name;
    }

    public FileData.FileType getFileType() {
        return FileData.getFileType(name);
    }

    public boolean isImgType() {
        FileData.FileType type = getFileType();
        return type == FileData.FileType.File_Image || type == FileData.FileType.File_Gif;
    }

    public int getProgress() {
        return mProgress;
    }
}
