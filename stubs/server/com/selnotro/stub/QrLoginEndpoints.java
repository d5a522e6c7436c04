// Stand-in for the app's API server: QR login, where another client (e.g. the PC client) shows a
// code and a logged-in device scans it, then confirms or cancels that client's login. Codes live
// in memory and expire; the waiting client creates one (POST /qr-logins) and polls it (GET).
// Tests create codes through create(), a run through the system property stub.qrLogins ("id:app,...").
package com.selnotro.stub;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class QrLoginEndpoints implements ApiStub.Endpoints {

    public static final String CODES = "stub.qrLogins";
    static final int EXPIRED = 204301;
    static final int WRONG_STATE = 204302;
    static final long TTL_MILLIS = 5 * 60 * 1000L;

    /** A code waiting for its client's login. */
    public static final class Code {
        public final String id;
        public final String appName;
        final long created = System.currentTimeMillis();
        public volatile String status = "WAITING";
        public volatile String userId;

        Code(String id, String appName) {
            this.id = id;
            this.appName = appName;
        }
    }

    private final Map<String, Code> codes = new ConcurrentHashMap<>();

    QrLoginEndpoints() {
        seed();
    }

    @Override
    public void register(ApiStub api) {
        api.post("/qr-logins", call -> answer(create(call.json().has("app_name") ? call.json().get("app_name").getAsString() : "")));
        api.get("/qr-logins/([^/]+)", call -> answer(live(call.group(1))));
        api.post("/qr-logins/([^/]+)", this::act);
    }

    @Override
    public void reset() {
        codes.clear();
        seed();
    }

    private void seed() {
        for (String entry : System.getProperty(CODES, "").split(",")) {
            String[] parts = entry.trim().split(":", 2);
            if (!parts[0].isEmpty()) {
                codes.put(parts[0], new Code(parts[0], parts.length > 1 ? parts[1] : ""));
            }
        }
    }

    /** A new code for a client waiting to log in. */
    public Code create(String appName) {
        Code code = new Code(UUID.randomUUID().toString().replace("-", ""), appName);
        codes.put(code.id, code);
        return code;
    }

    public Code code(String id) {
        return codes.get(id);
    }

    /** Scan (action ""), then confirm or cancel, each by the user who scanned. */
    private Object act(ApiStub.Call call) {
        ApiStub.Session session = call.session();
        Code code = live(call.group(1));
        String action = call.json().has("action") ? call.json().get("action").getAsString() : "";
        synchronized (code) {
            boolean scannedByCaller = "SCANNED".equals(code.status) && session.userId.equals(code.userId);
            switch (action) {
                case "":
                    if (!"WAITING".equals(code.status) && !scannedByCaller) {
                        throw new ApiStub.ApiError(WRONG_STATE, "the code was already used");
                    }
                    code.status = "SCANNED";
                    code.userId = session.userId;
                    break;
                case "confirm":
                case "cancel":
                    if (!scannedByCaller) {
                        throw new ApiStub.ApiError(WRONG_STATE, "scan the code first");
                    }
                    code.status = "confirm".equals(action) ? "CONFIRMED" : "CANCELED";
                    break;
                default:
                    throw new ApiStub.ApiError(400, "unknown action: " + action);
            }
        }
        return answer(code);
    }

    private Code live(String id) {
        Code code = codes.get(id);
        if (code == null || System.currentTimeMillis() - code.created > TTL_MILLIS) {
            throw new ApiStub.ApiError(EXPIRED, "the QR code has expired");
        }
        return code;
    }

    private static JsonObject answer(Code code) {
        JsonObject result = new JsonObject();
        result.addProperty("id", code.id);
        result.addProperty("status", code.status);
        result.addProperty("app_name", code.appName);
        return result;
    }
}
