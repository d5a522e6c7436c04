package com.selnotro.atwork.infrastructure.newmessage.post.serialization;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.model.AtUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The parts several message bodies share, to and from their wire form. */
public final class MessageCommonSerialization {

    private MessageCommonSerialization() {
    }

    /** The mentioned users as the body's "at_contacts" list; an empty list for none. */
    public static List<Map<String, String>> serializeAtUsers(List<AtUser> atUsers) {
        List<Map<String, String>> list = new ArrayList<>();
        if (atUsers == null) {
            return list;
        }
        for (AtUser atUser : atUsers) {
            Map<String, String> map = new HashMap<>();
            map.put("user_id", atUser.mUserId);
            map.put("domain_id", atUser.mDomainId);
            map.put("name", atUser.mName);
            list.add(map);
        }
        return list;
    }

    /** The body's "at_contacts" list; null when the body has none. */
    public static List<AtUser> deserializeAtUsers(List<?> atContacts) {
        if (atContacts == null) {
            return null;
        }
        List<AtUser> atUsers = new ArrayList<>();
        for (Object item : atContacts) {
            if (item instanceof Map) {
                Map<?, ?> map = (Map<?, ?>) item;
                atUsers.add(new AtUser(PostTypeMessage.getString(map, "user_id"), PostTypeMessage.getString(map, "domain_id"), PostTypeMessage.getString(map, "name")));
            }
        }
        return atUsers;
    }
}
