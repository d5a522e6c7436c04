package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A picture sent in a chat: its thumbnail in the media centre (mediaId), the full picture
 * (fullMediaId, kept on the device at fullImgPath once downloaded), whether it is a GIF, and its
 * size.
 */
public class ImageChatMessage extends ChatPostMessage implements com.selnotro.atwork.infrastructure.newmessage.post.HasMediaChatPostMessage {

    /** The message's media: its media id, none when it has no media yet. */
    @Override
    public java.util.List<String> getMedias() {
        return mediaId == null || mediaId.isEmpty() ? new java.util.ArrayList<>() : new java.util.ArrayList<>(java.util.Collections.singletonList(mediaId));
    }

    public String mediaId = "";

    public String fullMediaId = "";

    public String fullImgPath = "";

    public boolean isGif;

    /** Its picture's transfer, and how far it is (percent). */
    public FileStatus fileStatus = FileStatus.NOT_DOWNLOAD;

    public int progress;

    public ImageInfo info = new ImageInfo();

    /** The annotated-picture message this picture belongs to, if it is one of its pictures. */
    public AnnoImageChatMessage parentAnnoImageChatMessage;

    /** The multipart message (a merged forward) this picture came in, null when it came alone. */
    public MultipartChatMessage parentMultipartChatMessage;

    /** The bing this picture is a reply in, "" when it is a chat's. */
    public String bingReplyId = "";

    /** The full-size picture was sent along. */
    public boolean hasFullImg() {
        return fullMediaId != null && !fullMediaId.isEmpty();
    }

    /** The full-size picture lies on the device. */
    public boolean isFullImgExist() {
        return com.selnotro.atwork.infrastructure.utils.FileUtil.isExist(fullImgPath);
    }

    public boolean isBingReplyType() {
        return bingReplyId != null && !bingReplyId.isEmpty();
    }

    /** The picture's bytes, pixels and MIME type. */
    public static class ImageInfo implements Serializable {
        public long size;
        public int width;
        public int height;
        public String type = "";
    }

    /** Reads a wire message whose body holds the picture's media ids and info. */
    public static ImageChatMessage getImageChatMessageFromJson(Map<String, Object> message) {
        ImageChatMessage imageChatMessage = new ImageChatMessage();
        imageChatMessage.initPostTypeMessageValue(message);
        Map<?, ?> body = (Map<?, ?>) message.get("body");
        imageChatMessage.initChatTypeMessageValue((Map<String, Object>) body);
        imageChatMessage.mBodyType = BodyType.Image;
        imageChatMessage.mediaId = PostTypeMessage.getString(body, "media_id");
        imageChatMessage.fullMediaId = PostTypeMessage.getString(body, "full_media_id");
        imageChatMessage.isGif = getBoolean(body, "is_gif");
        imageChatMessage.info.size = getLong(body, "size");
        imageChatMessage.info.width = (int) getLong(body, "width");
        imageChatMessage.info.height = (int) getLong(body, "height");
        imageChatMessage.info.type = PostTypeMessage.getString(body, "type");
        return imageChatMessage;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("media_id", mediaId);
        body.put("full_media_id", fullMediaId);
        body.put("is_gif", isGif);
        body.put("size", info.size);
        body.put("width", info.width);
        body.put("height", info.height);
        body.put("type", info.type);
        setBasicChatBody(body);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.IMAGE;
    }

    @Override
    public String getSessionShowTitle() {
        return isGif ? "[GIF]" : "[Image]";
    }

    @Override
    public String getSearchAbleString() {
        return "";
    }
}
