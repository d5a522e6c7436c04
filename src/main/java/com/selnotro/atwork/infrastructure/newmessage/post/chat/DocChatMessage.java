/*
 * Models a docs-centre card in a chat and moves it between three forms: newSendTableDocMessage
 * builds an outgoing card from loose values, getDocChatMessageFromJson rebuilds one from a wire
 * map, and getChatBody writes the body with the same keys. The metadata list is shared state: the
 * parser fills it, getChatBody serialises it, and the smart-table checks look up the form entry in
 * it. isTableTypeMsg, isTableForm and isTable build on each other, so a card is never both a form
 * and a plain table.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.W6sKeyValue;
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A docs-centre item sent into a chat as a card: where it lives (volume, owner, parent), its name,
 * size and types. Smart tables and their forms travel the same way; a form card carries its form
 * (id, title, address) as the metadata entry {@link #META_SHARE_SMART_TABLE_FORM}.
 */
public class DocChatMessage extends ChatPostMessage {

    public static final String SMART_TABLE = "smart_table";

    public static final String META_SHARE_SMART_TABLE_FORM = "share_smart_table_form";

    /**
     * Defaults of "" and 0 keep an unset field from being written as null, though a setter or the
     * factory can still store null.
     */
    private String id = "";
    private String volumeId = "";
    private String volumeType = "";
    private String ownerCode = "";
    private String parentId = "";
    private String namePath = "";
    private String name = "";
    private String mediaId = "";
    private long size;
    private String itemType = "";
    private String docType = "";
    private String fileType = "";
    private boolean dir;
    private String cover = "";
    private final ArrayList<W6sKeyValue> documentMetaData = new ArrayList<>();

    /**
     * Every card starts with a fresh random delivery id and the current time, including cards that
     * the parser later fills.
     */
    public DocChatMessage() {
        deliveryTime = TimeUtil.getCurrentTimeInMillis();
        deliveryId = UUID.randomUUID().toString();
    }

    /**
     * A card of a docs-centre item (a table, a form or a template) to be sent; the receiver is set
     * when it is sent. burn, readTime, deletionOn and botCreatorId are the chat's settings, which a
     * card keeps none of.
     */
    public static DocChatMessage newSendTableDocMessage(Context context, String id, String volumeId, String volumeType,
                                                        String ownerCode, String parentId, String namePath, String name,
                                                        String mediaId, long size, String itemType, String docType,
                                                        String fileType, boolean isDir, BodyType bodyType, String orgId,
                                                        boolean burn, long readTime, long deletionOn, String botCreatorId,
                                                        String cover) {
        DocChatMessage message = new DocChatMessage();
        message.id = id;
        message.volumeId = volumeId;
        message.volumeType = volumeType;
        message.ownerCode = ownerCode;
        message.parentId = parentId;
        message.namePath = namePath;
        message.name = name;
        message.mediaId = mediaId;
        message.size = size;
        message.itemType = itemType;
        message.docType = docType;
        message.fileType = fileType;
        message.dir = isDir;
        // The body type and organisation come from the caller, and getChatBody later writes mOrgId
        // as org_id.
        message.mBodyType = bodyType;
        message.mOrgId = orgId;
        message.cover = cover;
        // Fills the sender fields from the context; the receiver stays unset until the card is
        // sent.
        message.buildSenderInfo(context);
        return message;
    }

    /** A card as the IM server delivers it (the wire message's envelope and the body getChatBody writes). */
    public static DocChatMessage getDocChatMessageFromJson(Map<String, Object> jsonMap) {
        DocChatMessage message = new DocChatMessage();
        // The envelope is read from the whole map, while the shared chat fields and this card's
        // own fields are read from its body.
        message.initPostTypeMessageValue(jsonMap);
        // A missing or non-map body becomes an empty map, so the lookups below run on an empty map
        // instead of failing on null.
        Map<?, ?> body = jsonMap.get("body") instanceof Map ? (Map<?, ?>) jsonMap.get("body") : new HashMap<>();
        message.initChatTypeMessageValue((Map<String, Object>) body);
        message.id = getString(body, "id");
        message.volumeId = getString(body, "volume_id");
        message.volumeType = getString(body, "volume_type");
        message.ownerCode = getString(body, "owner_code");
        message.parentId = getString(body, "parent_id");
        message.name = getString(body, "name");
        message.namePath = getString(body, "name_path");
        message.mediaId = getString(body, "media_id");
        // Any JSON number is accepted, so 2048.0 becomes 2048; anything else, including a numeric
        // string, gives 0.
        message.size = body.get("size") instanceof Number ? ((Number) body.get("size")).longValue() : 0L;
        message.itemType = getString(body, "item_type");
        message.docType = getString(body, "doc_type");
        message.fileType = getString(body, "file_type");
        // Only a real Boolean true sets dir; the string "true" or a missing key leaves it false.
        message.dir = Boolean.TRUE.equals(body.get("is_dir"));
        message.cover = getString(body, "cover");
        // Entries that are not maps are skipped, and each map adds one key/value pair in list
        // order, duplicates included.
        if (body.get("metadata") instanceof List) {
            for (Object entry : (List<?>) body.get("metadata")) {
                if (entry instanceof Map) {
                    message.documentMetaData.add(new W6sKeyValue(getString((Map<?, ?>) entry, "key"), getString((Map<?, ?>) entry, "value")));
                }
            }
        }
        return message;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVolumeId(String volumeId) {
        this.volumeId = volumeId;
    }

    public void setVolumeType(String volumeType) {
        this.volumeType = volumeType;
    }

    public void setOwnerCode(String ownerCode) {
        this.ownerCode = ownerCode;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    /** The item's path (names from the volume's root). */
    public void setPath(String path) {
        this.namePath = path;
    }

    public String getId() {
        return id;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public String getVolumeType() {
        return volumeType;
    }

    public String getOwnerCode() {
        return ownerCode;
    }

    public String getParentId() {
        return parentId;
    }

    public String getNamePath() {
        return namePath;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getItemType() {
        return itemType;
    }

    public String getDocType() {
        return docType;
    }

    public boolean isDir() {
        return dir;
    }

    public String getCover() {
        return cover;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes what getChatBody sends and what
     * the form checks see.
     */
    public ArrayList<W6sKeyValue> getDocumentMetaData() {
        return documentMetaData;
    }

    /** A smart table or one of its forms. */
    public boolean isTableTypeMsg() {
        // Case is ignored, so "SMART_TABLE" and "smart_table" both count, and a null itemType
        // gives false.
        return SMART_TABLE.equalsIgnoreCase(itemType);
    }

    /** A smart table's form: the card carries the form entry. */
    public boolean isTableForm() {
        // A form needs the entry with a non-null value; an empty value still counts as a form.
        return isTableTypeMsg() && getMetaValue(META_SHARE_SMART_TABLE_FORM) != null;
    }

    public boolean isTable() {
        return isTableTypeMsg() && !isTableForm();
    }

    /** The form entry (smart_table_form_id, _title, _url); empty when there is none. */
    public JSONObject getTableFormJson() {
        // A missing entry and text that is not valid JSON both give an empty object, so callers
        // never get null.
        String value = getMetaValue(META_SHARE_SMART_TABLE_FORM);
        try {
            return value == null ? new JSONObject() : new JSONObject(value);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * A linear scan that returns the first match, so with duplicate keys the earliest entry wins;
     * it returns null when the key is absent.
     */
    private String getMetaValue(String key) {
        for (W6sKeyValue keyValue : documentMetaData) {
            if (key.equals(keyValue.getKey())) {
                return keyValue.getValue();
            }
        }
        return null;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("id", id);
        body.put("volume_id", volumeId);
        body.put("volume_type", volumeType);
        body.put("owner_code", ownerCode);
        body.put("parent_id", parentId);
        body.put("name", name);
        body.put("name_path", namePath);
        body.put("media_id", mediaId);
        body.put("size", size);
        body.put("item_type", itemType);
        body.put("doc_type", docType);
        body.put("file_type", fileType);
        body.put("is_dir", dir);
        body.put("cover", cover);
        body.put("org_id", mOrgId);
        // Metadata goes out as a list of maps with key and value, the shape the parser reads back.
        List<Map<String, String>> metadata = new ArrayList<>();
        for (W6sKeyValue keyValue : documentMetaData) {
            Map<String, String> entry = new HashMap<>();
            entry.put("key", keyValue.getKey());
            entry.put("value", keyValue.getValue());
            metadata.add(entry);
        }
        body.put("metadata", metadata);
        // The shared chat fields are merged into the same map after this card's own keys.
        setBasicChatBody(body);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.DOC;
    }

    /**
     * The session title and the search text are both the item's name.
     */
    @Override
    public String getSessionShowTitle() {
        return name;
    }

    @Override
    public String getSearchAbleString() {
        return name;
    }
}
