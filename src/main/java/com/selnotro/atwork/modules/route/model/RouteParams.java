/*
 * Carries one route's inputs and is made only through the nested Builder. The Builder's setters
 * write straight into the single instance it creates, and build() hands out that same object. All
 * string fields and the URI start null, deliveryTime starts at -1, and the extra-data map exists
 * from construction, so its getter never returns null.
 */
package com.selnotro.atwork.modules.route.model;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * What a route action is given: the route URL and, for a route into a chat, the message it comes
 * from (sender, receiver, their domains and types, delivery id and time, display names), plus any
 * additional data of the caller.
 */
public class RouteParams {

    private Uri uri;
    private String deliveryId;
    /**
     * -1 stands for no time; the chat route also leaves -1 when its delivery_time query value is
     * absent or not a number.
     */
    private long deliveryTime = -1;
    private String from;
    private String fromDomain;
    private String fromType;
    private String myName;
    private String myAvatar;
    private String to;
    private String toDomain;
    private String toType;
    private String displayName;
    private String displayAvatar;
    /**
     * Final and created here, so the map is never replaced, only filled. Keys are free-form, such
     * as the originalUri that the route factory adds.
     */
    private final Map<String, Object> aditionalData = new HashMap<>();

    private RouteParams() {
    }

    public Uri getUri() {
        return uri;
    }

    public String getDeliveryId() {
        return deliveryId;
    }

    public long getDeliveryTime() {
        return deliveryTime;
    }

    public String getFrom() {
        return from;
    }

    public String getFromDomain() {
        return fromDomain;
    }

    public String getFromType() {
        return fromType;
    }

    public String getMyName() {
        return myName;
    }

    public String getMyAvatar() {
        return myAvatar;
    }

    public String getTo() {
        return to;
    }

    public String getToDomain() {
        return toDomain;
    }

    public String getToType() {
        return toType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDisplayAvatar() {
        return displayAvatar;
    }

    /**
     * This is the live map, not a copy: whatever a caller puts in it is seen by every later reader
     * of these params.
     */
    public Map<String, Object> getAditionalData() {
        return aditionalData;
    }

    public static class Builder {

        private final RouteParams params = new RouteParams();

        public Builder uri(Uri uri) {
            params.uri = uri;
            return this;
        }

        public Builder deliveryId(String deliveryId) {
            params.deliveryId = deliveryId;
            return this;
        }

        public Builder deliveryTime(long deliveryTime) {
            params.deliveryTime = deliveryTime;
            return this;
        }

        /**
         * The three sender fields are set together. Leaving both from and to null is what makes
         * the chat route read them from the URL query instead.
         */
        public Builder from(String from, String fromDomain, String fromType) {
            params.from = from;
            params.fromDomain = fromDomain;
            params.fromType = fromType;
            return this;
        }

        public Builder to(String to, String toDomain, String toType) {
            params.to = to;
            params.toDomain = toDomain;
            params.toType = toType;
            return this;
        }

        public Builder my(String myName, String myAvatar) {
            params.myName = myName;
            params.myAvatar = myAvatar;
            return this;
        }

        public Builder display(String displayName, String displayAvatar) {
            params.displayName = displayName;
            params.displayAvatar = displayAvatar;
            return this;
        }

        /**
         * A repeated key overwrites the earlier value.
         */
        public Builder aditionalData(String key, Object value) {
            params.aditionalData.put(key, value);
            return this;
        }

        /**
         * No copy is made: setters called after build() still change the returned object.
         */
        public RouteParams build() {
            return params;
        }
    }
}
