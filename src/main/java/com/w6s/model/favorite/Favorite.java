package com.w6s.model.favorite;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A message the user kept as a favourite: its id on the server, its kind (FavoriteType's wire
 * name), the message body as JSON (data), the message's delivery id, the sender (sourceId,
 * sourceType), a local extension JSON (where a downloaded file lies), when it was kept, its tags.
 */
public class Favorite implements Serializable {

    public String favoriteId = "";
    public String type = "";
    public String data = "{}";
    public String messageId;
    public String sourceId;
    public String sourceType = "USER";
    public String extension;
    public long date;
    public List<String> tags = new ArrayList<>();
    public PostTypeMessage dataMessage;

    public Favorite(PostTypeMessage dataMessage, String sourceId) {
        this.dataMessage = dataMessage;
        this.sourceId = sourceId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
