// Stand-in for the app's API server: security codes (the device-signed, encrypted requests a device
// makes before anyone is logged in, for login and password recovery) and the code store the other
// account endpoints check codes against. Codes are kept in memory and printed instead of sent, as
// an SMS or mail gateway would deliver them.
package com.selnotro.stub;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class LoginSecurityCodeEndpoints implements ApiStub.Endpoints {

    static final int TOO_FREQUENT = 201101;
    static final int NOT_REGISTERED = 201004;
    /** The code is wrong, was used already or has expired. */
    static final int CODE_INVALID = 211104;

    public static final String LOGIN = "login";
    public static final String RECOVER = "recover";

    /** A code sent to a phone or address: valid until expiresAt, no new one before frozenUntil. */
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

    /** By "purpose|principal" (a phone without its nation, or an email address in lower case). */
    final Map<String, SecurityCode> codes = new ConcurrentHashMap<>();

    private AccountEndpoints accounts;
    private DomainSettingsEndpoints settings;

    void join(AccountEndpoints accounts, DomainSettingsEndpoints settings) {
        this.accounts = accounts;
        this.settings = settings;
    }

    @Override
    public void register(ApiStub api) {
        api.post("/v2/login/phone-security-codes", call -> phoneCode(call, LOGIN));
        api.post("/v2/login/email-security-codes", call -> emailCode(call, LOGIN));
        api.post("/v2/credentials/recovery/phone-security-codes", call -> phoneCode(call, RECOVER));
        api.post("/v2/credentials/recovery/email-security-codes", call -> emailCode(call, RECOVER));
    }

    @Override
    public void reset() {
        codes.clear();
    }

    private Object phoneCode(ApiStub.Call call, String purpose) throws Exception {
        JsonObject request = call.signedJson();
        String phone = string(request, "phone", "");
        if (phone.isEmpty()) {
            throw new ApiStub.ApiError(400, "phone is required");
        }
        if (!settings.smsChannelConfigured()) {
            throw new ApiStub.ApiError(DomainSettingsEndpoints.SMS_CHANNEL_UNAVAILABLE, "no SMS channel is configured");
        }
        // a login code may go to a new phone where anyone may register; recovery needs an account
        if (accounts.byPrincipal(phone) == null && (RECOVER.equals(purpose) || !settings.openRegistration())) {
            throw new ApiStub.ApiError(NOT_REGISTERED, "no account has this phone number");
        }
        SecurityCode sent = send(purpose, phone, "+" + string(request, "phone_nation", "86") + " " + phone, request);
        return call.encrypted(pin(sent, request));
    }

    private Object emailCode(ApiStub.Call call, String purpose) throws Exception {
        JsonObject request = call.signedJson();
        String email = string(request, "email", "").toLowerCase();
        if (email.isEmpty()) {
            throw new ApiStub.ApiError(400, "email is required");
        }
        if (!settings.emailChannelConfigured()) {
            throw new ApiStub.ApiError(DomainSettingsEndpoints.EMAIL_CHANNEL_UNAVAILABLE, "no mail server is configured");
        }
        if (accounts.byPrincipal(email) == null) {
            throw new ApiStub.ApiError(NOT_REGISTERED, "no account has this email address");
        }
        SecurityCode sent = send(purpose, email, email, request);
        return call.encrypted(pin(sent, request));
    }

    /** Sends a new code (printed), refusing one within the frozen time of the last. */
    SecurityCode send(String purpose, String principal, String shownAs, JsonObject request) {
        int bits = request.has("bits") ? request.get("bits").getAsInt() : 6;
        long frozen = request.has("frozen_seconds") ? request.get("frozen_seconds").getAsLong() : 60;
        long survival = request.has("survival_seconds") ? request.get("survival_seconds").getAsLong() : 600;
        String key = purpose + "|" + principal;
        SecurityCode earlier = codes.get(key);
        if (earlier != null && System.currentTimeMillis() < earlier.frozenUntil) {
            throw new ApiStub.ApiError(TOO_FREQUENT, "a code was sent moments ago");
        }
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < bits; i++) {
            code.append(ApiStub.RANDOM.nextInt(10));
        }
        SecurityCode sent = new SecurityCode(code.toString(), frozen, survival);
        codes.put(key, sent);
        System.out.println("[api-stub] " + purpose + " security code for " + shownAs + ": " + sent.code);
        return sent;
    }

    /**
     * Checks a code sent to the principal for the purpose: right code, not expired, and the pin it
     * was sent with when one is given. A checked code is used up unless keep is set.
     */
    void check(String purpose, String principal, String pinId, String code, int refusal, boolean keep) {
        String key = purpose + "|" + principal;
        SecurityCode sent = codes.get(key);
        if (sent == null || code == null || !sent.code.equals(code.trim())
                || System.currentTimeMillis() > sent.expiresAt
                || (pinId != null && !pinId.isEmpty() && !pinId.equals(sent.pinId))) {
            throw new ApiStub.ApiError(refusal, "the verification code is wrong or has expired");
        }
        if (!keep) {
            codes.remove(key);
        }
    }

    /** The code sent last to the principal for the purpose, for tests; null when none. */
    public String lastCode(String purpose, String principal) {
        SecurityCode sent = codes.get(purpose + "|" + principal.toLowerCase());
        return sent == null ? null : sent.code;
    }

    private static JsonObject pin(SecurityCode sent, JsonObject request) {
        JsonObject result = new JsonObject();
        result.addProperty("pin_id", sent.pinId);
        result.addProperty("frozen_seconds", request.has("frozen_seconds") ? request.get("frozen_seconds").getAsLong() : 60);
        result.addProperty("survival_seconds", request.has("survival_seconds") ? request.get("survival_seconds").getAsLong() : 600);
        return result;
    }

    static String string(JsonObject json, String name, String fallback) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : fallback;
    }
}
