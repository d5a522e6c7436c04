// Stand-in for the app's API server: the media centre. A logged-in client uploads a file as the
// body of POST /medias (its MD5 as file_digest, checked here) and gets its media id; GET
// /v2/medias/<id> gives the bytes back. Files live in memory; tests read them through file().
package com.selnotro.stub;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class MediaEndpoints implements ApiStub.Endpoints {

    static final int DIGEST_MISMATCH = 205001;

    /** An uploaded file. */
    public static final class Media {
        public final String id;
        public final String name;
        public final String userId;
        public final byte[] bytes;

        Media(String id, String name, String userId, byte[] bytes) {
            this.id = id;
            this.name = name;
            this.userId = userId;
            this.bytes = bytes;
        }
    }

    private final Map<String, Media> medias = new ConcurrentHashMap<>();

    @Override
    public void register(ApiStub api) {
        api.post("/medias", this::upload);
        api.get("/v2/medias/([^/]+)", call -> {
            call.session();
            Media media = medias.get(call.group(1));
            if (media == null) {
                throw new ApiStub.ApiError(ApiStub.NOT_FOUND, "no such media");
            }
            return new ApiStub.Raw("application/octet-stream", media.bytes);
        });
    }

    @Override
    public void reset() {
        medias.clear();
    }

    /** Keeps a file as the user's upload (a docs-centre file copied for a chat); its media. */
    public Media add(String name, String userId, byte[] bytes) {
        Media media = new Media(UUID.randomUUID().toString(), name, userId, bytes);
        medias.put(media.id, media);
        return media;
    }

    /** A media's bytes; null when there is none of that id. */
    public byte[] bytes(String id) {
        Media media = medias.get(id);
        return media == null ? null : media.bytes;
    }

    /** The uploaded file whose name starts so, the latest first; null when none. */
    public Media file(String namePrefix) {
        return medias.values().stream().filter(m -> m.name.startsWith(namePrefix)).reduce((a, b) -> b).orElse(null);
    }

    private Object upload(ApiStub.Call call) throws Exception {
        ApiStub.Session session = call.session();
        byte[] bytes = call.bytes();
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            md5.append(String.format("%02x", b));
        }
        String digest = call.query("file_digest");
        if (digest != null && !digest.isEmpty() && !digest.equalsIgnoreCase(md5.toString())) {
            throw new ApiStub.ApiError(DIGEST_MISMATCH, "the file does not match its digest");
        }
        Media media = new Media(UUID.randomUUID().toString(), String.valueOf(call.query("file_name")), session.userId, bytes);
        medias.put(media.id, media);
        JsonObject result = new JsonObject();
        result.addProperty("id", media.id);
        return result;
    }
}
