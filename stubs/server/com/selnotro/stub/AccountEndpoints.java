// Stand-in for the app's API server: the domain's accounts and sessions. Login (password, phone or
// email code) at the token endpoint, finishing a registration or setting a password, password
// recovery and change, the password check of a logged-in user, the user's profile and a test push.
// Accounts live in memory, seeded with a few users; passwords and codes are checked for real.
// A face login's result is the captured photo's file (the stand-ins share the machine with the app):
// it matches when its colour is the account's enrolled face (stub.faces seeds them).
package com.selnotro.stub;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public final class AccountEndpoints implements ApiStub.Endpoints {

    static final int WRONG_CREDENTIALS = 201002;
    static final int PENDING_REVIEW = 208002;
    static final int SAME_PASSWORD = 202521;
    static final int FACE_NOT_MATCHED = 214430;
    static final long TOKEN_TTL_MILLIS = 7 * 24 * 60 * 60 * 1000L;
    /** Enrolled faces, "user:RRGGBB,..." (a face is a colour here; none by default). */
    public static final String FACES = "stub.faces";

    /** An account of the domain. */
    static final class Account {
        final String id;
        volatile String username;
        volatile String name;
        volatile String phone;
        volatile String phoneNation = "86";
        volatile String email;
        /** null: the account has no password (it was made by a phone code). */
        volatile String password;
        /** The user has to set a password and finish the profile. */
        volatile boolean initPassword;
        /** Registered, not yet approved by an administrator. */
        volatile boolean pendingReview;
        /** The current phone or email was just proven with a code, so it may be changed. */
        volatile long phoneVerifiedAt;
        volatile long emailVerifiedAt;
        /** The enrolled face (RRGGBB), or null: the account does not log in by face. */
        volatile Integer face;

        Account(String username, String name, String phone, String email, String password) {
            this(UUID.randomUUID().toString().replace("-", ""), username, name, phone, email, password);
        }

        /** A seeded account: its user id is its username, the id the other stand-ins and the start command name. */
        Account(String id, String username, String name, String phone, String email, String password) {
            this.id = id;
            this.username = username;
            this.name = name;
            this.phone = phone;
            this.email = email;
            this.password = password;
        }

        JsonObject profile(String domainId) {
            JsonObject user = new JsonObject();
            user.addProperty("user_id", id);
            user.addProperty("domain_id", domainId);
            user.addProperty("username", username);
            user.addProperty("name", name);
            user.addProperty("phone", phone);
            user.addProperty("email", email);
            user.addProperty("avatar", "");
            user.addProperty("status", pendingReview ? "pending" : "active");
            return user;
        }
    }

    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** The push channel each session's device registered at login, by access token. */
    private final Map<String, String> pushChannels = new ConcurrentHashMap<>();
    private ApiStub api;
    private final LoginSecurityCodeEndpoints codes;
    private final DomainSettingsEndpoints settings;

    AccountEndpoints(LoginSecurityCodeEndpoints codes, DomainSettingsEndpoints settings) {
        this.codes = codes;
        this.settings = settings;
        reset();
    }

    @Override
    public void register(ApiStub api) {
        this.api = api;
        api.post("/token", this::token);
        api.post("/user-registry", this::registry);
        api.post("/v2/credentials/recovery", this::recover);
        api.post("/v2/users/([^/]+)/password", this::modifyPassword);
        api.post("/v2/users/([^/]+)/password/verify", this::verifyPassword);
        api.get("/users/([^/]+)", this::profile);
        api.post("/users/([^/]+)/push-test", this::pushTest);
        api.get("/face-bio/auth-status", this::faceBioStatus);
    }

    /**
     * The one set of seeded users ("id/name"), whom the other stand-ins' seeds name (organisations,
     * departments, bings, ...) and the start command logs in: each has an account whose id is its username.
     */
    static final String SEEDED_USERS = "u1/张三,u2/李四,u3/王五,u4/赵六,u5/钱七,alice/Alice,bob/Bob,carol/Carol";

    /** The seeded accounts; every password is "Abc12345". */
    @Override
    public void reset() {
        accounts.clear();
        pushChannels.clear();
        add(new Account("zhangsan", "zhangsan", "Zhang San", "13800138000", "zhangsan@example.com", "Abc12345"));
        add(new Account("lisi", "lisi", "Li Si", "13800138001", "lisi@example.com", "Abc12345")).pendingReview = true;
        for (String user : SEEDED_USERS.split(",")) {
            String[] idName = user.split("/", 2);
            add(new Account(idName[0], idName[0], idName[1], null, null, "Abc12345"));
        }
        for (String face : System.getProperty(FACES, "").split(",")) {
            Account account = face.isEmpty() ? null : byPrincipal(face.split(":")[0]);
            if (account != null) {
                account.face = Integer.parseInt(face.split(":")[1], 16);
            }
        }
    }

    Account add(Account account) {
        accounts.put(account.id, account);
        return account;
    }

    /** The account a username, phone or email address names; null when none. */
    Account byPrincipal(String principal) {
        if (principal == null || principal.isBlank()) {
            return null;
        }
        String p = principal.trim();
        for (Account a : accounts.values()) {
            if (p.equalsIgnoreCase(a.username) || p.equals(a.phone) || p.equalsIgnoreCase(a.email)) {
                return a;
            }
        }
        return null;
    }

    /** The account of the session the access token names, which must be the path's user. */
    Account sessionAccount(ApiStub.Call call) {
        ApiStub.Session session = call.session();
        if (!session.userId.equals(call.group(1))) {
            throw new ApiStub.ApiError(ApiStub.INVALID_TOKEN, "the access token is another user's");
        }
        Account account = accounts.get(session.userId);
        if (account == null) {
            throw new ApiStub.ApiError(ApiStub.INVALID_TOKEN, "the account is gone");
        }
        return account;
    }

    // ---- login

    private Object token(ApiStub.Call call) throws Exception {
        JsonObject request = call.json();
        String grant = s(request, "grant_type");
        Account account;
        if ("password".equals(grant)) {
            account = byPrincipal(s(request, "client_id"));
            String secret = secret(request, "client_secret", "client_secret_encrypt");
            if (account == null || account.password == null || !account.password.equals(secret)) {
                throw new ApiStub.ApiError(WRONG_CREDENTIALS, "the account or password is wrong");
            }
        } else if ("security_code".equals(grant) || "email_security_code".equals(grant)) {
            boolean phone = "security_code".equals(grant);
            String principal = s(request, "client_principal");
            principal = principal == null ? "" : phone ? principal.trim() : principal.trim().toLowerCase();
            // kept: a new account finishes its registration with the same code
            codes.check(LoginSecurityCodeEndpoints.LOGIN, principal, s(request, "pin_id"), s(request, "client_secret"),
                    LoginSecurityCodeEndpoints.CODE_INVALID, true);
            account = byPrincipal(principal);
            if (account == null && phone && settings.openRegistration()) {
                account = add(new Account(principal, principal, principal, null, null));
                account.initPassword = true;
            }
            if (account == null) {
                throw new ApiStub.ApiError(LoginSecurityCodeEndpoints.NOT_REGISTERED, "no account has this " + (phone ? "phone number" : "email address"));
            }
        } else if ("face_bio".equals(grant)) {
            account = byPrincipal(s(request, "client_id"));
            if (account == null || account.face == null || !sameFace(account.face, s(request, "client_secret"))) {
                throw new ApiStub.ApiError(FACE_NOT_MATCHED, "the face does not match the account");
            }
        } else {
            throw new ApiStub.ApiError(400, "unsupported grant_type " + grant);
        }
        return issueToken(account, request);
    }

    private JsonObject issueToken(Account account, JsonObject request) {
        if (account.pendingReview) {
            throw new ApiStub.ApiError(PENDING_REVIEW, "the account is waiting for an administrator's approval");
        }
        String token = UUID.randomUUID().toString();
        String domainId = s(request, "domain_id");
        api.sessions.put(token, new ApiStub.Session(account.id, s(request, "device_id"), domainId == null ? "" : domainId));
        String vendor = s(request, "channel_vendor");
        if (vendor != null && !vendor.isEmpty()) {
            pushChannels.put(token, vendor);
        }
        long now = System.currentTimeMillis();
        JsonObject result = new JsonObject();
        result.addProperty("access_token", token);
        result.addProperty("refresh_token", UUID.randomUUID().toString());
        result.addProperty("client_id", account.id);
        result.addProperty("domain_id", domainId);
        result.addProperty("issued_time", now);
        result.addProperty("expire_time", now + TOKEN_TTL_MILLIS);
        result.addProperty("init_password", account.initPassword);
        return result;
    }

    /**
     * Finishes a registration, or sets the password of an account that has to: the pin code is the
     * code just sent to the phone, or the account's current password. An empty password skips it.
     */
    private Object registry(ApiStub.Call call) throws Exception {
        JsonObject request = call.json();
        String principal = s(request, "client_principal");
        Account account = byPrincipal(principal);
        String pin = s(request, "pin_code");
        if (account == null) {
            throw new ApiStub.ApiError(LoginSecurityCodeEndpoints.NOT_REGISTERED, "no account has this phone number");
        }
        boolean byPassword = account.password != null && account.password.equals(pin);
        if (!byPassword) {
            codes.check(LoginSecurityCodeEndpoints.LOGIN, principal.trim(), null, pin, LoginSecurityCodeEndpoints.CODE_INVALID, true);
        }
        String password = request.has("encrypt") && request.get("encrypt").getAsBoolean()
                ? secret(request, "password", "encrypt") : s(request, "password");
        if (password != null && !password.isEmpty()) {
            settings.checkPasswordRules(password);
            account.password = password;
            account.initPassword = false;
        }
        String name = s(request, "name");
        if (name != null && !name.isBlank()) {
            account.name = name.trim();
        }
        return issueToken(account, request);
    }

    // ---- passwords

    private Object recover(ApiStub.Call call) throws Exception {
        JsonObject request = call.signedJson();
        String principal = s(request, "client_principal");
        Account account = byPrincipal(principal);
        if (account == null) {
            throw new ApiStub.ApiError(LoginSecurityCodeEndpoints.NOT_REGISTERED, "no account has this phone number or email address");
        }
        codes.check(LoginSecurityCodeEndpoints.RECOVER, principal.trim().toLowerCase(), s(request, "pin"), s(request, "code"),
                LoginSecurityCodeEndpoints.CODE_INVALID, false);
        setPassword(account, decrypt(s(request, "new_password")));
        return call.encrypted(new JsonObject());
    }

    private Object modifyPassword(ApiStub.Call call) throws Exception {
        Account account = sessionAccount(call);
        JsonObject request = call.json();
        boolean encrypted = request.has("encrypt") && request.get("encrypt").getAsBoolean();
        String current = encrypted ? decrypt(s(request, "password")) : s(request, "password");
        if (account.password == null || !account.password.equals(current)) {
            throw new ApiStub.ApiError(WRONG_CREDENTIALS, "the current password is wrong");
        }
        setPassword(account, encrypted ? decrypt(s(request, "new_password")) : s(request, "new_password"));
        return new JsonObject();
    }

    private Object verifyPassword(ApiStub.Call call) throws Exception {
        Account account = sessionAccount(call);
        String secret = secret(call.json(), "client_secret", "client_secret_encrypt");
        if (account.password == null || !account.password.equals(secret)) {
            throw new ApiStub.ApiError(WRONG_CREDENTIALS, "the password is wrong");
        }
        return new JsonObject();
    }

    private void setPassword(Account account, String password) {
        if (password == null || password.isEmpty()) {
            throw new ApiStub.ApiError(400, "new password is required");
        }
        if (password.equals(account.password)) {
            throw new ApiStub.ApiError(SAME_PASSWORD, "the new password is the current one");
        }
        settings.checkPasswordRules(password);
        account.password = password;
        account.initPassword = false;
    }

    /** The request's secret, decrypted with the server's private key when its flag says so. */
    private String secret(JsonObject request, String field, String encryptFlag) throws Exception {
        String value = s(request, field);
        boolean encrypted = request.has(encryptFlag) && request.get(encryptFlag).getAsBoolean();
        return encrypted ? decrypt(value) : value;
    }

    /** A secret the app encrypted with the server's public key (the one each device secret carries). */
    private String decrypt(String base64) throws Exception {
        if (base64 == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, api.serverKeys.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new ApiStub.ApiError(WRONG_CREDENTIALS, "the secret does not decrypt with the server's key");
        }
    }

    // ---- the user

    private Object profile(ApiStub.Call call) {
        return sessionAccount(call).profile(call.session().domainId);
    }

    /** Sends a test message to the session's device through the push channel it registered. */
    private Object pushTest(ApiStub.Call call) {
        sessionAccount(call);
        String vendor = pushChannels.get(call.query("access_token"));
        JsonObject result = new JsonObject();
        if (vendor == null) {
            result.addProperty("failure", "the device registered no push channel at login");
        } else {
            result.addProperty("success", "sent: " + call.json().get("body").getAsString());
            result.addProperty("device_vendor", vendor);
        }
        return result;
    }

    /**
     * Whether the account logs in by face: it has a face enrolled (its user agreed to face login
     * then). The answer is the same for a name no account has, so it tells nobody which accounts exist.
     */
    private Object faceBioStatus(ApiStub.Call call) {
        Account account = byPrincipal(call.query("username"));
        boolean enrolled = account != null && account.face != null;
        JsonObject result = new JsonObject();
        result.addProperty("enabled", enrolled);
        result.addProperty("biological_auth_enable", enrolled);
        return result;
    }

    /** The photo shows the face: its mean colour is within 24 of the enrolled one in each channel. */
    private static boolean sameFace(int face, String photoPath) {
        java.awt.image.BufferedImage photo;
        try {
            photo = photoPath == null ? null : javax.imageio.ImageIO.read(new java.io.File(photoPath));
        } catch (java.io.IOException unreadable) {
            return false;
        }
        if (photo == null) {
            return false;
        }
        long[] sums = new long[3];
        for (int x = 0; x < photo.getWidth(); x++) {
            for (int y = 0; y < photo.getHeight(); y++) {
                int rgb = photo.getRGB(x, y);
                for (int c = 0; c < 3; c++) {
                    sums[c] += (rgb >> (16 - 8 * c)) & 0xFF;
                }
            }
        }
        long pixels = (long) photo.getWidth() * photo.getHeight();
        for (int c = 0; c < 3; c++) {
            if (Math.abs(sums[c] / pixels - ((face >> (16 - 8 * c)) & 0xFF)) > 24) {
                return false;
            }
        }
        return true;
    }

    static String s(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }
}
