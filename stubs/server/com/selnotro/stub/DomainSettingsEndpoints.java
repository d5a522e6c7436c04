// Stand-in for the app's API server: the domain's settings (what the app reads before and after a
// login: server version, env switches such as SECRET_V2_API_ENABLED, registration, SMS and mail
// channels, password rules, phone rules, second-factor rules) and the server's build info. The
// settings live in memory; tests may change them through settings(), a run add env switches
// through the system property stub.domainEnvs. The file-permission rules' scopes (who is in
// each, e.g. "addresser:deny") answer file-permissions/scope; a run fills them through
// stub.fileScopes ("scope=user,user;scope=user"). stub.receiveImageRules ("scope,scope;scope": one
// rule a group) turns the free receiving of pictures off and gives those rules instead;
// stub.sendImageRules does the same for sending pictures.
package com.selnotro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class DomainSettingsEndpoints implements ApiStub.Endpoints {

    static final int EMAIL_CHANNEL_UNAVAILABLE = 211109;
    static final int SMS_CHANNEL_UNAVAILABLE = 211110;
    static final int PASSWORD_RULES = 202523;
    public static final String ENVS = "stub.domainEnvs";
    public static final String FILE_SCOPES = "stub.fileScopes";
    public static final String RECEIVE_IMAGE_RULES = "stub.receiveImageRules";
    public static final String SEND_IMAGE_RULES = "stub.sendImageRules";

    /** The settings a domain starts with. */
    private static final String DEFAULTS = "{"
            + "\"version\":\"10.0.0\","
            + "\"envs\":[{\"key\":\"SECRET_V2_API_ENABLED\",\"value\":\"1\"}],"
            + "\"security_settings\":{\"open_registration\":true,\"sms_check_out\":true,\"email_check_out\":true,"
            + "\"sms_channel_configured\":true,\"email_smtp_configured\":true,"
            + "\"user_credentials_period_enabled\":false,\"user_credentials_period\":0},"
            + "\"password_settings\":{\"strength\":\"middle\",\"regex\":[\"^(?=.*[A-Za-z])(?=.*\\\\d)[\\\\x21-\\\\x7e]{8,30}$\"]},"
            + "\"phone_nations\":[{\"nation\":\"86\",\"name\":\"China\",\"allow_rules\":[\"1\\\\d{10}\"]},"
            + "{\"nation\":\"852\",\"name\":\"Hong Kong\",\"allow_rules\":[\"[569]\\\\d{7}\"]}],"
            + "\"user_settings\":{\"phone_auto_bind\":false},"
            + "\"user_source_security\":{\"enabled\":true,\"auth_new_device\":true,\"auth_period_enabled\":false,"
            + "\"auth_period\":0,\"ip_period_enabled\":false,\"ip_period\":0,\"biometric_auth\":true,\"phone_auth\":true},"
            + "\"biometric_authentication\":{\"setting\":\"enabled\"}"
            + "}";

    private volatile JsonObject settings;

    private final java.util.Map<String, java.util.Set<String>> fileScopes = new java.util.concurrent.ConcurrentHashMap<>();

    DomainSettingsEndpoints() {
        reset();
    }

    @Override
    public void register(ApiStub api) {
        api.get("/dynamic-properties", this::domainSettings);
        api.get("/build-info", this::buildInfo);
        api.get("/v2/build-info", this::buildInfo);
        api.get("/file-permissions/scope", this::fileScope);
    }

    @Override
    public void reset() {
        settings = JsonParser.parseString(DEFAULTS).getAsJsonObject();
        // env switches a run adds (system property stub.domainEnvs, "KEY=value;KEY=value")
        for (String env : System.getProperty(ENVS, "").split(";")) {
            String[] kv = env.split("=", 2);
            if (kv.length == 2) {
                JsonObject e = new JsonObject();
                e.addProperty("key", kv[0].trim());
                e.addProperty("value", kv[1].trim());
                settings.getAsJsonArray("envs").add(e);
            }
        }
        imageRules(RECEIVE_IMAGE_RULES, "receive_image");
        imageRules(SEND_IMAGE_RULES, "send_image");
        fileScopes.clear();
        for (String scope : System.getProperty(FILE_SCOPES, "").split(";")) {
            String[] kv = scope.split("=", 2);
            if (kv.length == 2) {
                fileScopes.put(kv[0].trim(), new java.util.HashSet<>(java.util.List.of(kv[1].trim().split(","))));
            }
        }
    }

    /** A run's picture rules (property "scope,scope;scope", one rule a group): the domain's free sending or receiving of pictures off, those rules instead. */
    private void imageRules(String property, String kind) {
        String imageRules = System.getProperty(property, "");
        if (!imageRules.isEmpty()) {
            JsonArray rules = new JsonArray();
            for (String rule : imageRules.split(";")) {
                JsonArray scope = new JsonArray();
                for (String s : rule.split(",")) {
                    scope.add(s.trim());
                }
                JsonObject r = new JsonObject();
                r.add("scope", scope);
                rules.add(r);
            }
            settings.addProperty(kind + "_enabled", false);
            settings.add(kind + "_permission", rules);
        }
    }

    /** Who is in each file-permission scope (tests change it in place). */
    public java.util.Map<String, java.util.Set<String>> fileScopes() {
        return fileScopes;
    }

    /** Whether the user is in the scope: asked by a logged-in user. */
    private Object fileScope(ApiStub.Call call) {
        call.session();
        return fileScopes.getOrDefault(String.valueOf(call.query("type")), java.util.Set.of()).contains(call.query("user_id"));
    }

    /** The live settings (tests change them in place). */
    public JsonObject settings() {
        return settings;
    }

    /** Anyone may ask: the app reads them before a login, for the domain it is configured with. */
    private Object domainSettings(ApiStub.Call call) {
        String domainId = call.query("domain_id");
        if (domainId == null || domainId.isEmpty()) {
            throw new ApiStub.ApiError(400, "domain_id is required");
        }
        JsonObject domain = settings.deepCopy();
        domain.addProperty("id", domainId);
        domain.addProperty("domain_id", domainId);
        JsonObject result = new JsonObject();
        result.add("domain_settings", domain);
        return result;
    }

    /** Signed (and answered encrypted) when the domain takes v2 requests. */
    private Object buildInfo(ApiStub.Call call) throws Exception {
        JsonObject info = new JsonObject();
        info.addProperty("version", settings.get("version").getAsString());
        info.addProperty("timestamp", System.currentTimeMillis());
        info.addProperty("os.name", System.getProperty("os.name"));
        info.addProperty("os.arch", System.getProperty("os.arch"));
        info.addProperty("os.version", System.getProperty("os.version"));
        info.addProperty("os.cpu.count", Runtime.getRuntime().availableProcessors());
        info.addProperty("os.memory.total", Runtime.getRuntime().totalMemory());
        info.addProperty("os.memory.available", Runtime.getRuntime().freeMemory());
        JsonArray rows = new JsonArray();
        rows.add(row("Server version", settings.get("version").getAsString()));
        rows.add(row("Domain", String.valueOf(call.header("X-WP-DOMAIN"))));
        info.add("zh_cn", rows);
        info.add("zh_tw", rows);
        info.add("en_us", rows);
        if (call.header("X-WP-SIGNATURE") == null) {
            if (secretV2()) {
                throw new ApiStub.ApiError(ApiStub.BAD_SIGNATURE, "unsigned request");
            }
            return info;
        }
        call.verifySigned();
        return call.encrypted(info);
    }

    private static JsonObject row(String key, String value) {
        JsonObject row = new JsonObject();
        row.addProperty("key", key);
        row.addProperty("value", value);
        return row;
    }

    boolean secretV2() {
        for (var env : settings.getAsJsonArray("envs")) {
            JsonObject e = env.getAsJsonObject();
            if ("SECRET_V2_API_ENABLED".equalsIgnoreCase(e.get("key").getAsString())) {
                return "1".equals(e.get("value").getAsString().trim());
            }
        }
        return false;
    }

    private JsonObject security() {
        return settings.getAsJsonObject("security_settings");
    }

    boolean openRegistration() {
        return security().get("open_registration").getAsBoolean();
    }

    boolean smsChannelConfigured() {
        return security().get("sms_channel_configured").getAsBoolean();
    }

    boolean emailChannelConfigured() {
        return security().get("email_smtp_configured").getAsBoolean();
    }

    boolean phoneAutoBind() {
        return settings.getAsJsonObject("user_settings").get("phone_auto_bind").getAsBoolean();
    }

    JsonObject userSourceSecurity() {
        return settings.getAsJsonObject("user_source_security");
    }

    /** A new password must fully match one of the domain's patterns. */
    void checkPasswordRules(String password) {
        for (var regex : settings.getAsJsonObject("password_settings").getAsJsonArray("regex")) {
            if (password.matches(regex.getAsString())) {
                return;
            }
        }
        throw new ApiStub.ApiError(PASSWORD_RULES, "the password does not meet the domain's rules");
    }

    /** A phone must match a rule of its nation; a nation without rules takes any number. */
    boolean legalPhone(String phone, String nation) {
        for (var item : settings.getAsJsonArray("phone_nations")) {
            JsonObject n = item.getAsJsonObject();
            if (n.get("nation").getAsString().equals(nation)) {
                for (var rule : n.getAsJsonArray("allow_rules")) {
                    if (phone.matches(rule.getAsString())) {
                        return true;
                    }
                }
                return false;
            }
        }
        return true;
    }
}
