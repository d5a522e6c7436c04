// Stand-in for the app's API server: organisations and inviting into them. Each organisation keeps
// its members with their role (admin or member), the accounts invited into it (by username, phone
// or email), its invitation links and its invite channels (SMTP mail, an SMS provider per form).
// The user's organisations (GET /users/<id>/organizations) carry the user's role and the organisation's settings; the invite
// right (preflight), inviting, the channels and the test SMS are an admin's alone. A user finds
// organisations by name, applies to join one (kept for its admins) or creates one, becoming its admin. Signed requests
// get encrypted answers, as the app sends and reads them. A test SMS is printed, not sent.
// Seed: system property stub.organizations "code:name:admin,admin:member,member;..." (read at
// start and on reset).
package com.selnotro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public final class OrganizationEndpoints implements ApiStub.Endpoints {

    public static final String ORGANIZATIONS = "stub.organizations";
    static final String DEFAULT_ORGANIZATIONS = "org1:Selnotro:u1,zhangsan,alice:u2,lisi,bob,carol,u3,u4,u5";
    static final int NOT_VALID = 100002;
    static final int NO_ORGANIZATION = 130210;
    static final int NO_EMAIL_CHANNEL = 211109;
    static final int NO_SMS_CHANNEL = 211110;
    /** The caller is no admin of the organisation. */
    static final int NOT_ADMIN = 208521;
    /** The user is in the organisation already. */
    static final int ALREADY_MEMBER = 130211;
    static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
    static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    public static final class Organization {
        public final String code;
        public final String name;
        /** user id -> "admin" or "member", in seed order. */
        public final Map<String, String> roles = new LinkedHashMap<>();
        /** Accounts invited or joined: usernames, phones and emails. */
        public final Set<String> accounts = new LinkedHashSet<>();
        public final Set<String> shareTickets = new LinkedHashSet<>();
        public volatile JsonObject emailConfig;
        public volatile JsonObject smsConfig;
        /** The organisation's settings, listed with it (e.g. internal_discussion_owner_customer). */
        public final JsonObject settings = new JsonObject();
        /** The test SMS sent: "phone via gateway". */
        public final List<String> testSms = new ArrayList<>();
        /** The users who applied to join, waiting for an admin. */
        public final Set<String> applicants = new LinkedHashSet<>();

        Organization(String code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    private final Map<String, Organization> organizations = new LinkedHashMap<>();

    OrganizationEndpoints() {
        seed();
    }

    /** Whether the user is in one of the organisations. */
    public synchronized boolean knows(String userId) {
        return organizations.values().stream().anyMatch(o -> o.accounts.contains(userId));
    }

    /** The codes of the organisations the user is in. */
    public synchronized List<String> codesOf(String userId) {
        return organizations.values().stream().filter(o -> o.accounts.contains(userId)).map(o -> o.code).collect(java.util.stream.Collectors.toList());
    }

    /** The organisation of this code, for tests; null when none. */
    public synchronized Organization organization(String code) {
        return organizations.get(code);
    }

    @Override
    public void register(ApiStub api) {
        api.get("/users/([^/]+)/organizations", this::userOrganizations);
        api.get("/organizations", this::searchOrganizations);
        api.post("/organizations", this::createOrganization);
        api.post("/organizations/([^/]+)/applications", this::applyToJoin);
        api.get("/v2/organizations/([^/]+)/invitations/preflight", this::preflight);
        api.post("/v2/organizations/([^/]+)/employees/batch", this::batchInvite);
        api.post("/user-registry/share", this::share);
        api.get("/v2/organizations/([^/]+)/invitations/email-config", call -> adminCall(call, o -> config(o.emailConfig)));
        api.post("/v2/organizations/([^/]+)/invitations/email-config", this::saveEmailConfig);
        api.get("/v2/organizations/([^/]+)/invitations/sms-config", call -> adminCall(call, o -> config(o.smsConfig)));
        api.post("/v2/organizations/([^/]+)/invitations/sms-config", this::saveSmsConfig);
        api.post("/v2/organizations/([^/]+)/invitations/sms-test", this::smsTest);
    }

    @Override
    public synchronized void reset() {
        organizations.clear();
        seed();
    }

    private void seed() {
        for (String entry : System.getProperty(ORGANIZATIONS, DEFAULT_ORGANIZATIONS).split(";")) {
            String[] parts = entry.trim().split(":", -1);
            if (parts.length < 2 || parts[0].isEmpty()) {
                continue;
            }
            Organization organization = new Organization(parts[0], parts[1]);
            for (int i = 2; i < Math.min(parts.length, 4); i++) {
                for (String user : parts[i].split(",")) {
                    if (!user.isBlank()) {
                        organization.roles.putIfAbsent(user.trim(), i == 2 ? "admin" : "member");
                        organization.accounts.add(user.trim());
                    }
                }
            }
            organizations.put(organization.code, organization);
        }
    }

    private interface AdminAction {
        Object apply(Organization organization) throws Exception;
    }

    /** A signed call of an organisation's admin: the action's answer, encrypted. */
    private Object adminCall(ApiStub.Call call, AdminAction action) throws Exception {
        if (call.secret == null) {
            call.verifySigned();
        }
        Organization organization = adminOf(call);
        synchronized (this) {
            return call.encrypted(action.apply(organization));
        }
    }

    private synchronized Organization adminOf(ApiStub.Call call) {
        ApiStub.Session session = call.session();
        Organization organization = organizations.get(call.group(1));
        if (organization == null) {
            throw new ApiStub.ApiError(NO_ORGANIZATION, "no such organisation");
        }
        if (!"admin".equals(organization.roles.get(session.userId))) {
            throw new ApiStub.ApiError(NOT_ADMIN, "only an admin of the organisation may do this");
        }
        return organization;
    }

    private synchronized Object userOrganizations(ApiStub.Call call) {
        ApiStub.Session session = call.session();
        if (!session.userId.equals(call.group(1))) {
            throw new ApiStub.ApiError(ApiStub.INVALID_TOKEN, "not this user's token");
        }
        JsonArray list = new JsonArray();
        for (Organization organization : organizations.values()) {
            String role = organization.roles.get(session.userId);
            if (role != null) {
                JsonObject item = new JsonObject();
                item.addProperty("org_code", organization.code);
                item.addProperty("name", organization.name);
                item.addProperty("role", role);
                JsonObject settings = organization.settings.deepCopy();
                // the user may make share spaces in it (the docs centre's POST volumes rule: admins)
                settings.addProperty("doc_customer_volume_enable", "admin".equals(role));
                item.add("settings", settings);
                list.add(item);
            }
        }
        return list;
    }

    /** The organisations whose name or code holds the keyword (all for none), each with whether the caller is in it or applied. */
    private synchronized Object searchOrganizations(ApiStub.Call call) {
        String userId = call.session().userId;
        String keyword = call.query("keyword") == null ? "" : call.query("keyword").trim();
        JsonArray list = new JsonArray();
        for (Organization organization : organizations.values()) {
            if (organization.name.contains(keyword) || organization.code.contains(keyword)) {
                JsonObject item = new JsonObject();
                item.addProperty("org_code", organization.code);
                item.addProperty("name", organization.name);
                item.addProperty("joined", organization.roles.containsKey(userId));
                item.addProperty("applied", organization.applicants.contains(userId));
                list.add(item);
            }
        }
        return list;
    }

    /** The caller's application to join; refused for one already in it. */
    private synchronized Object applyToJoin(ApiStub.Call call) {
        String userId = call.session().userId;
        Organization organization = organizations.get(call.group(1));
        if (organization == null) {
            throw new ApiStub.ApiError(NO_ORGANIZATION, "no such organisation");
        }
        if (organization.roles.containsKey(userId)) {
            throw new ApiStub.ApiError(ALREADY_MEMBER, "already in the organisation");
        }
        organization.applicants.add(userId);
        System.out.println("[api-stub] " + userId + " applied to join " + organization.code);
        return new JsonObject();
    }

    /** A new organisation of the name given, the caller its admin. */
    private synchronized Object createOrganization(ApiStub.Call call) {
        String userId = call.session().userId;
        String name = call.json().has("name") ? call.json().get("name").getAsString().trim() : "";
        if (name.isEmpty()) {
            throw new ApiStub.ApiError(NOT_VALID, "an organisation needs a name");
        }
        Organization organization = new Organization("org" + (organizations.size() + 1) + "-" + UUID.randomUUID().toString().substring(0, 4), name);
        organization.roles.put(userId, "admin");
        organization.accounts.add(userId);
        organizations.put(organization.code, organization);
        System.out.println("[api-stub] " + userId + " created " + organization.code + " " + name);
        JsonObject item = new JsonObject();
        item.addProperty("org_code", organization.code);
        item.addProperty("name", organization.name);
        return item;
    }

    /** The caller's admin entry in the organisation; only_self when nobody else is in it yet. */
    private Object preflight(ApiStub.Call call) throws Exception {
        return adminCall(call, organization -> {
            String userId = call.session().userId;
            JsonObject admin = new JsonObject();
            admin.addProperty("id", organization.code + "-" + userId);
            admin.addProperty("domain_id", call.session().domainId);
            admin.addProperty("org_id", organization.code);
            admin.addProperty("code", organization.code);
            admin.addProperty("type", "admin");
            admin.addProperty("user_id", userId);
            admin.addProperty("username", userId);
            JsonObject result = new JsonObject();
            result.add("admin", admin);
            result.addProperty("only_self", organization.accounts.size() <= 1);
            return result;
        });
    }

    private Object batchInvite(ApiStub.Call call) throws Exception {
        JsonObject body = call.signedJson();
        return adminCall(call, organization -> {
            List<String> usernames = strings(body, "usernames");
            List<String> phones = strings(body, "phones");
            List<String> emails = strings(body, "emails");
            int total = usernames.size() + phones.size() + emails.size();
            if (total < 1 || total > 10) {
                throw new ApiStub.ApiError(NOT_VALID, "invite 1 to 10 accounts at a time");
            }
            for (String phone : phones) {
                if (!PHONE.matcher(phone).matches()) {
                    throw new ApiStub.ApiError(NOT_VALID, "not a phone number: " + phone);
                }
            }
            for (String email : emails) {
                if (!EMAIL.matcher(email).matches()) {
                    throw new ApiStub.ApiError(NOT_VALID, "not an email address: " + email);
                }
            }
            if (!phones.isEmpty() && !configured(organization.smsConfig, "check_in")) {
                throw new ApiStub.ApiError(NO_SMS_CHANNEL, "no SMS provider is set up");
            }
            if (!emails.isEmpty() && organization.emailConfig == null) {
                throw new ApiStub.ApiError(NO_EMAIL_CHANNEL, "no mail server is set up");
            }
            JsonObject successes = new JsonObject();
            JsonObject exists = new JsonObject();
            sort(organization, "usernames", usernames, successes, exists);
            sort(organization, "phones", phones, successes, exists);
            sort(organization, "emails", emails, successes, exists);
            JsonObject result = new JsonObject();
            result.add("successes", successes);
            result.add("exists", exists);
            if (successes.size() > 0) {
                result.addProperty("default_password", "Wp" + ApiStub.randomHex(3));
            }
            for (String phone : phones) {
                System.out.println("[api-stub] invitation SMS to " + phone + " for " + organization.name);
            }
            for (String email : emails) {
                System.out.println("[api-stub] invitation mail to " + email + " for " + organization.name);
            }
            return result;
        });
    }

    /** New accounts join the organisation (successes); ones already in it are reported as existing. */
    private static void sort(Organization organization, String key, List<String> values, JsonObject successes, JsonObject exists) {
        JsonArray added = new JsonArray();
        JsonArray known = new JsonArray();
        for (String value : values) {
            (organization.accounts.add(value) ? added : known).add(value);
        }
        if (added.size() > 0) {
            successes.add(key, added);
        }
        if (known.size() > 0) {
            exists.add(key, known);
        }
    }

    /** An invitation link to the organisation named in the plain body's "code". */
    private Object share(ApiStub.Call call) {
        ApiStub.Session session = call.session();
        JsonObject body = call.json();
        String code = body.has("code") ? body.get("code").getAsString() : "";
        Organization organization;
        synchronized (this) {
            organization = organizations.get(code);
            if (organization == null) {
                throw new ApiStub.ApiError(NO_ORGANIZATION, "no such organisation");
            }
            if (!"admin".equals(organization.roles.get(session.userId))) {
                throw new ApiStub.ApiError(NOT_ADMIN, "only an admin of the organisation may do this");
            }
        }
        long seconds = body.has("survival_seconds") ? body.get("survival_seconds").getAsLong() : 7 * 24 * 3600L;
        String ticket = UUID.randomUUID().toString().replace("-", "");
        synchronized (this) {
            organization.shareTickets.add(ticket);
        }
        JsonObject result = new JsonObject();
        result.addProperty("url", "http://127.0.0.1:" + call.exchange.getLocalAddress().getPort()
                + "/web/user-registry/join?ticket=" + ticket);
        result.addProperty("survival_seconds", seconds);
        return result;
    }

    private Object saveEmailConfig(ApiStub.Call call) throws Exception {
        JsonObject body = call.signedJson();
        return adminCall(call, organization -> {
            JsonObject smtp = body.has("smtp") && body.get("smtp").isJsonObject() ? body.getAsJsonObject("smtp") : new JsonObject();
            if (!EMAIL.matcher(text(body, "account")).matches()) {
                throw new ApiStub.ApiError(NOT_VALID, "the account must be an email address");
            }
            if (text(body, "password").isEmpty() || text(smtp, "host").isEmpty()) {
                throw new ApiStub.ApiError(NOT_VALID, "the password and the SMTP host are required");
            }
            if (!text(smtp, "port").matches("\\d{1,5}") || Integer.parseInt(text(smtp, "port")) > 65535) {
                throw new ApiStub.ApiError(NOT_VALID, "not a port: " + text(smtp, "port"));
            }
            organization.emailConfig = body.deepCopy();
            return organization.emailConfig;
        });
    }

    private Object saveSmsConfig(ApiStub.Call call) throws Exception {
        JsonObject body = call.signedJson();
        return adminCall(call, organization -> {
            JsonObject saved = new JsonObject();
            for (String form : new String[] {"check_in", "check_out"}) {
                JsonObject settings = body.has(form) && body.get(form).isJsonObject() ? body.getAsJsonObject(form) : new JsonObject();
                if (meaningful(settings)) {
                    String gateway = text(settings, "gateway");
                    for (String field : new String[] {"template", "appid", "appkey"}) {
                        if (gateway.isEmpty() || text(settings, gateway + "." + field).isEmpty()) {
                            throw new ApiStub.ApiError(NOT_VALID, form + ": " + gateway + "." + field + " is required");
                        }
                    }
                }
                saved.add(form, settings);
            }
            saved.addProperty("limit", body.has("limit") ? body.get("limit").getAsInt() : 20);
            saved.addProperty("captcha_limit", body.has("captcha_limit") ? body.get("captcha_limit").getAsInt() : 5);
            organization.smsConfig = saved;
            return saved;
        });
    }

    /** A test SMS through the saved form of its type, to a valid phone number. */
    private Object smsTest(ApiStub.Call call) throws Exception {
        JsonObject body = call.signedJson();
        return adminCall(call, organization -> {
            String type = text(body, "type");
            String recipient = text(body, "recipient");
            if (!configured(organization.smsConfig, type)) {
                throw new ApiStub.ApiError(NO_SMS_CHANNEL, "no saved SMS provider for " + type);
            }
            if (!PHONE.matcher(recipient).matches()) {
                throw new ApiStub.ApiError(NOT_VALID, "not a phone number: " + recipient);
            }
            String gateway = text(organization.smsConfig.getAsJsonObject(type), "gateway");
            organization.testSms.add(recipient + " via " + gateway);
            System.out.println("[api-stub] test SMS to " + recipient + " via " + gateway);
            return new JsonObject();
        });
    }

    private static Object config(JsonObject config) {
        return config == null ? new JsonObject() : config;
    }

    private static boolean configured(JsonObject smsConfig, String form) {
        return smsConfig != null && smsConfig.has(form) && smsConfig.get(form).isJsonObject()
                && meaningful(smsConfig.getAsJsonObject(form));
    }

    /** A form with one non-blank value besides its gateway. */
    private static boolean meaningful(JsonObject settings) {
        for (Map.Entry<String, JsonElement> entry : settings.entrySet()) {
            if (!entry.getKey().equals("gateway") && entry.getValue().isJsonPrimitive()
                    && !entry.getValue().getAsString().isBlank()) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || !value.isJsonPrimitive() ? "" : value.getAsString().trim();
    }

    private static List<String> strings(JsonObject object, String key) {
        List<String> values = new ArrayList<>();
        if (object.has(key) && object.get(key).isJsonArray()) {
            for (JsonElement value : object.getAsJsonArray(key)) {
                if (!value.getAsString().isBlank()) {
                    values.add(value.getAsString().trim());
                }
            }
        }
        return values;
    }
}
