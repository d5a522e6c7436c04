// Stand-in for the app's API server: a logged-in user's security. The user auth query (a ticket for
// a code to the user's own phone), sending and checking that code, binding a phone or an email
// address (a code to the new one first), and the second-factor rules of the user's source. All
// but the rules are device-signed with encrypted bodies and answers; codes are printed, not sent.
package com.selnotro.stub;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class UserSecurityEndpoints implements ApiStub.Endpoints {

    static final int SECURITY_CODE_INVALID = 100100;
    static final int BAD_REQUEST = 100002;
    static final int PHONE_TAKEN = 214412;
    static final int EMAIL_TAKEN = 214413;
    /** How long a proven current phone or email may be replaced. */
    static final long VERIFIED_WINDOW_MILLIS = 10 * 60 * 1000L;

    private static final String VERIFY = "verify";
    private static final String BIND = "bind";
    private static final String UNBIND = "unbind";

    /** The key the app signs its user auth query with (setting stub.api.userAuthKey). */
    private final String userAuthKey = System.getProperty("stub.api.userAuthKey", "YOUR_USER_AUTH_SIGN_KEY");
    /** Ticket to "userId|nonce". */
    private final Map<String, String> tickets = new ConcurrentHashMap<>();
    private final AccountEndpoints accounts;
    private final LoginSecurityCodeEndpoints codes;
    private final DomainSettingsEndpoints settings;

    UserSecurityEndpoints(AccountEndpoints accounts, LoginSecurityCodeEndpoints codes, DomainSettingsEndpoints settings) {
        this.accounts = accounts;
        this.codes = codes;
        this.settings = settings;
    }

    @Override
    public void register(ApiStub api) {
        api.post("/v2/users/([^/]+)/auth-ticket", this::authTicket);
        api.get("/users/([^/]+)/source-security", this::sourceSecurity);
        api.post("/v2/users/([^/]+)/security-codes", this::sendCode);
        api.post("/v2/users/([^/]+)/security-codes/verify", this::verifyCode);
        api.post("/v2/users/([^/]+)/phone/pre-bind", this::preBindPhone);
        api.post("/v2/users/([^/]+)/phone/bind", this::bindPhone);
        api.post("/v2/users/([^/]+)/email/pre-bind", this::preBindEmail);
        api.post("/v2/users/([^/]+)/email/bind", this::bindEmail);
    }

    @Override
    public void reset() {
        tickets.clear();
    }

    /** The device proves the query with the user auth key: a ticket and nonce for one code. */
    private Object authTicket(ApiStub.Call call) throws Exception {
        AccountEndpoints.Account account = accounts.sessionAccount(call);
        JsonObject request = call.signedJson();
        String uid = AccountEndpoints.s(request, "uid");
        String timestamp = AccountEndpoints.s(request, "timestamp");
        String signature = AccountEndpoints.s(request, "signature");
        if (uid == null || timestamp == null || signature == null
                || !ApiStub.hmacSha1Hex(userAuthKey, ApiStub.sortedJoin(uid, timestamp, call.secret.deviceId)).equals(signature)) {
            throw new ApiStub.ApiError(ApiStub.BAD_SIGNATURE, "the user auth signature does not match");
        }
        String ticket = UUID.randomUUID().toString();
        String nonce = ApiStub.randomHex(8);
        tickets.put(ticket, account.id + "|" + nonce);
        JsonObject result = new JsonObject();
        result.addProperty("ticket", ticket);
        result.addProperty("nonce", nonce);
        return call.encrypted(result);
    }

    private Object sourceSecurity(ApiStub.Call call) {
        accounts.sessionAccount(call);
        JsonObject result = new JsonObject();
        result.add("security_settings", settings.userSourceSecurity().deepCopy());
        return result;
    }

    /** A code to the user's own phone, for the ticket of an auth query. */
    private Object sendCode(ApiStub.Call call) throws Exception {
        AccountEndpoints.Account account = accounts.sessionAccount(call);
        JsonObject request = call.signedJson();
        String ticket = AccountEndpoints.s(request, "ticket");
        String expected = ticket == null ? null : tickets.remove(ticket);
        if (expected == null || !expected.equals(account.id + "|" + AccountEndpoints.s(request, "nonce"))) {
            throw new ApiStub.ApiError(BAD_REQUEST, "invalid ticket");
        }
        if (account.phone == null) {
            throw new ApiStub.ApiError(BAD_REQUEST, "the account has no phone number");
        }
        LoginSecurityCodeEndpoints.SecurityCode sent = codes.send(VERIFY, account.phone, "+" + account.phoneNation + " " + account.phone, request);
        return call.encrypted(pin(sent));
    }

    private Object verifyCode(ApiStub.Call call) throws Exception {
        AccountEndpoints.Account account = accounts.sessionAccount(call);
        JsonObject request = call.signedJson();
        codes.check(VERIFY, String.valueOf(account.phone), AccountEndpoints.s(request, "pin"), AccountEndpoints.s(request, "code"),
                SECURITY_CODE_INVALID, false);
        account.phoneVerifiedAt = System.currentTimeMillis();
        JsonObject result = new JsonObject();
        result.addProperty("verified", true);
        return call.encrypted(result);
    }

    private Object preBindPhone(ApiStub.Call call) throws Exception {
        AccountEndpoints.Account account = accounts.sessionAccount(call);
        JsonObject request = call.signedJson();
        String phone = LoginSecurityCodeEndpoints.string(request, "phone", "").trim();
        String nation = LoginSecurityCodeEndpoints.string(request, "phone_nation", "86");
        checkNewPhone(account, phone, nation);
        LoginSecurityCodeEndpoints.SecurityCode sent = codes.send(BIND, phone, "+" + nation + " " + phone, request);
        return call.encrypted(pin(sent));
    }

    private Object bindPhone(ApiStub.Call call) throws Exception {
        AccountEndpoints.Account account = accounts.sessionAccount(call);
        JsonObject request = call.signedJson();
        String phone = LoginSecurityCodeEndpoints.string(request, "phone", "").trim();
        String nation = LoginSecurityCodeEndpoints.string(request, "phone_nation", "86");
        checkNewPhone(account, phone, nation);
        String code = AccountEndpoints.s(request, "code");
        if (code != null || !settings.phoneAutoBind()) {
            codes.check(BIND, phone, AccountEndpoints.s(request, "pin"), code, SECURITY_CODE_INVALID, false);
        }
        if (account.phone != null && System.currentTimeMillis() - account.phoneVerifiedAt > VERIFIED_WINDOW_MILLIS) {
            throw new ApiStub.ApiError(BAD_REQUEST, "verify the current phone number first");
        }
        account.phone = phone;
        account.phoneNation = nation;
        account.phoneVerifiedAt = 0;
        return call.encrypted(new JsonObject());
    }

    /** "unbind": a code to the current address, which proves it; "bind": a code to the new one. */
    private Object preBindEmail(ApiStub.Call call) throws Exception {
        AccountEndpoints.Account account = accounts.sessionAccount(call);
        JsonObject request = call.signedJson();
        String email = LoginSecurityCodeEndpoints.string(request, "email", "").trim().toLowerCase();
        String operation = LoginSecurityCodeEndpoints.string(request, "operation", BIND);
        if (UNBIND.equals(operation)) {
            if (!email.equalsIgnoreCase(account.email)) {
                throw new ApiStub.ApiError(BAD_REQUEST, "this is not the account's email address");
            }
        } else {
            checkNewEmail(account, email);
        }
        LoginSecurityCodeEndpoints.SecurityCode sent = codes.send("email-" + operation, email, email, request);
        JsonObject result = new JsonObject();
        result.addProperty("pin", sent.pinId);
        return call.encrypted(result);
    }

    private Object bindEmail(ApiStub.Call call) throws Exception {
        AccountEndpoints.Account account = accounts.sessionAccount(call);
        JsonObject request = call.signedJson();
        String email = LoginSecurityCodeEndpoints.string(request, "email", "").trim().toLowerCase();
        String operation = LoginSecurityCodeEndpoints.string(request, "operation", BIND);
        if (!UNBIND.equals(operation)) {
            checkNewEmail(account, email);
        }
        codes.check("email-" + operation, email, AccountEndpoints.s(request, "pin"), AccountEndpoints.s(request, "code"),
                SECURITY_CODE_INVALID, false);
        if (UNBIND.equals(operation)) {
            account.emailVerifiedAt = System.currentTimeMillis();
        } else {
            if (account.email != null && System.currentTimeMillis() - account.emailVerifiedAt > VERIFIED_WINDOW_MILLIS) {
                throw new ApiStub.ApiError(BAD_REQUEST, "verify the current email address first");
            }
            account.email = email;
            account.emailVerifiedAt = 0;
        }
        return call.encrypted(new JsonObject());
    }

    private void checkNewPhone(AccountEndpoints.Account account, String phone, String nation) {
        if (phone.isEmpty() || !settings.legalPhone(phone, nation)) {
            throw new ApiStub.ApiError(BAD_REQUEST, "not a phone number of +" + nation);
        }
        AccountEndpoints.Account owner = accounts.byPrincipal(phone);
        if (owner != null && owner != account) {
            throw new ApiStub.ApiError(PHONE_TAKEN, "another account has this phone number");
        }
    }

    private void checkNewEmail(AccountEndpoints.Account account, String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiStub.ApiError(BAD_REQUEST, "not an email address");
        }
        AccountEndpoints.Account owner = accounts.byPrincipal(email);
        if (owner != null && owner != account) {
            throw new ApiStub.ApiError(EMAIL_TAKEN, "another account has this email address");
        }
    }

    private static JsonObject pin(LoginSecurityCodeEndpoints.SecurityCode sent) {
        JsonObject result = new JsonObject();
        result.addProperty("pin", sent.pinId);
        return result;
    }
}
