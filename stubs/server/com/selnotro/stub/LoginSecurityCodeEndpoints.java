// Stand-in for the app's API server: login security codes (the device-signed, encrypted request a
// device makes before anyone is logged in). Codes are kept in memory and printed instead of sent.
package com.selnotro.stub;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class LoginSecurityCodeEndpoints implements ApiStub.Endpoints {

    static final int TOO_FREQUENT = 201101;

    /** A code sent to a phone: valid until expiresAt, no new one before frozenUntil. */
    static final class SecurityCode {
        final String pinId = UUID.randomUUID().toString();
        final String code;
        final long frozenUntil;
        final long expiresAt;

        SecurityCode(String code, long frozenSeconds, long survivalSeconds) {
            long now = System.currentTimeMillis();
            this.code = code;
            this.frozenUntil = now + frozenSeconds * 1000;
            this.expiresAt = now + survivalSeconds * 1000;
        }
    }

    /** By "nation-phone". */
    final Map<String, SecurityCode> phoneCodes = new ConcurrentHashMap<>();

    @Override
    public void register(ApiStub api) {
        api.post("/v2/login/phone-security-codes", this::phoneCode);
    }

    @Override
    public void reset() {
        phoneCodes.clear();
    }

    private Object phoneCode(ApiStub.Call call) throws Exception {
        JsonObject request = call.signedJson();
        String phone = request.has("phone") ? request.get("phone").getAsString() : "";
        if (phone.isEmpty()) {
            throw new ApiStub.ApiError(400, "phone is required");
        }
        String nation = request.has("phone_nation") ? request.get("phone_nation").getAsString() : "86";
        int bits = request.has("bits") ? request.get("bits").getAsInt() : 6;
        long frozen = request.has("frozen_seconds") ? request.get("frozen_seconds").getAsLong() : 60;
        long survival = request.has("survival_seconds") ? request.get("survival_seconds").getAsLong() : 600;

        String key = nation + "-" + phone;
        SecurityCode earlier = phoneCodes.get(key);
        if (earlier != null && System.currentTimeMillis() < earlier.frozenUntil) {
            throw new ApiStub.ApiError(TOO_FREQUENT, "a code was sent moments ago");
        }
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < bits; i++) {
            code.append(ApiStub.RANDOM.nextInt(10));
        }
        SecurityCode sent = new SecurityCode(code.toString(), frozen, survival);
        phoneCodes.put(key, sent);
        System.out.println("[api-stub] security code for +" + nation + " " + phone + ": " + sent.code);

        JsonObject result = new JsonObject();
        result.addProperty("pin_id", sent.pinId);
        result.addProperty("frozen_seconds", frozen);
        result.addProperty("survival_seconds", survival);
        return call.encrypted(result);
    }
}
