/*
 * Carries a burn-after-reading setting to and from the wire body's read_time field; parseFromMap
 * reads the key that getChatMapBody writes.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** A burn-after-reading message's setting: how long it stays once read (ms). */
public class BurnInfo implements Serializable {

    public long mReadTime;

    public static BurnInfo parseFromMap(Map<String, Object> map) {
        BurnInfo burnInfo = new BurnInfo();
        // Because the key matches getChatMapBody's, a value written and parsed again comes back
        // unchanged.
        burnInfo.mReadTime = ChatPostMessage.getLong(map, "read_time");
        return burnInfo;
    }

    public Map<String, Object> getChatMapBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("read_time", mReadTime);
        return body;
    }
}
