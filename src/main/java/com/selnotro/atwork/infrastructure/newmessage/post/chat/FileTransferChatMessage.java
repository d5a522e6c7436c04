package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.Map;

/** A file (or a folder) sent into a chat: its name, kind, size and the media it is stored as. */
public class FileTransferChatMessage extends ChatPostMessage implements com.selnotro.atwork.infrastructure.newmessage.post.HasMediaChatPostMessage {

    /** The message's media: its media id, none when it has no media yet. */
    @Override
    public java.util.List<String> getMedias() {
        return mediaId == null || mediaId.isEmpty() ? new java.util.ArrayList<>() : new java.util.ArrayList<>(java.util.Collections.singletonList(mediaId));
    }

    public String name = "";

    public FileData.FileType fileType = FileData.FileType.File_Unknown;

    public long size;

    public String mediaId = "";

    public boolean mIsFolderFile;

    /** Where the file lies on this device once downloaded (or sent from). */
    public String filePath = "";

    public FileStatus fileStatus = FileStatus.NOT_DOWNLOAD;

    /** How far its transfer is (percent). */
    public int progress;

    /** Bytes of a broken-off download kept on disk; -1 when none was started. */
    public long breakPoint = -1;

    /** When the file expires on the server (ms); 0: never. */
    public long expiredTime;

    /** The multipart message (a merged forward) this file came in, null when it came alone. */
    public MultipartChatMessage parentMultipartChatMessage;

    public boolean isGifType() {
        return fileType == FileData.FileType.File_Gif;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("name", name);
        body.put("file_type", fileType.getFileType());
        body.put("size", size);
        body.put("media_id", mediaId);
        body.put("is_folder", mIsFolderFile);
        setBasicChatBody(body);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.FILE;
    }

    @Override
    public String getSessionShowTitle() {
        return name;
    }

    @Override
    public String getSearchAbleString() {
        return name;
    }
}
