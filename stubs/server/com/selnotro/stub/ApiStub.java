// Stand-in for the app's API server, which can't be had here: a JDK HttpServer on 127.0.0.1 with
// in-memory state. This file holds the server, its routing and the security layer the app's own
// code uses (device secrets, HMAC-SHA1 request signatures, AES-CBC bodies and answers); each part
// registers its endpoints from its own Endpoints class (see StubServers).
package com.selnotro.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ApiStub {

    // refusals of the security layer
    public static final int BAD_SIGNATURE = 207101;
    public static final int STALE_REQUEST = 207102;
    public static final int REPLAYED_REQUEST = 207103;
    /** The device has no valid secret (none, expired or replaced): the app fetches a new one. */
    public static final int SECRET_STALE = 207104;
    public static final int INVALID_TOKEN = 201001;
    public static final int NOT_FOUND = 404;

    /** How far a signed timestamp may be from the server's clock. */
    static final long TIMESTAMP_WINDOW_MILLIS = 5 * 60 * 1000L;

    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A part's endpoints: registered once at start; reset() clears the part's own state. */
    public interface Endpoints {
        void register(ApiStub api);

        default void reset() {
        }
    }

    /** A refusal: answered as {status, message}. */
    public static final class ApiError extends RuntimeException {
        final int status;

        public ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** An answer sent as it stands (a web page, an image), not wrapped in {status, result}. */
    public static final class Raw {
        final String contentType;
        final byte[] body;

        public Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** A device secret as the server keeps it. */
    public static final class DeviceSecret {
        public final String deviceId;
        public final String domainId;
        public final String signKey;
        final byte[] aesKey;
        public volatile long expireTime;

        DeviceSecret(String deviceId, String domainId, String signKey, byte[] aesKey, long expireTime) {
            this.deviceId = deviceId;
            this.domainId = domainId;
            this.signKey = signKey;
            this.aesKey = aesKey;
            this.expireTime = expireTime;
        }

        boolean active() {
            return System.currentTimeMillis() < expireTime;
        }
    }

    /** A logged-in user's access token, bound to the device it was issued to. */
    public static final class Session {
        public final String userId;
        public final String deviceId;
        public final String domainId;

        public Session(String userId, String deviceId, String domainId) {
            this.userId = userId;
            this.deviceId = deviceId;
            this.domainId = domainId;
        }
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    private static final class Encrypted {
        final Object result;
        final DeviceSecret secret;

        Encrypted(Object result, DeviceSecret secret) {
            this.result = result;
            this.secret = secret;
        }
    }

    static final Gson GSON = new Gson();
    static final SecureRandom RANDOM = new SecureRandom();

    /** The key the app signs its anonymous device handshake with (setting stub.api.appKey). */
    final String appKey;
    /** How long a device secret stays valid (setting stub.api.secretTtlMillis). */
    final long secretTtlMillis;
    /** The server's RSA pair: its public key goes out with each device secret. */
    final KeyPair serverKeys;

    public final Map<String, DeviceSecret> deviceSecrets = new ConcurrentHashMap<>();
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Set<String> usedNonces = ConcurrentHashMap.newKeySet();
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final List<Endpoints> parts = new ArrayList<>();
    private final HttpServer server;

    ApiStub(int port, String appKey, long secretTtlMillis, List<Endpoints> endpoints) throws Exception {
        this.appKey = appKey;
        this.secretTtlMillis = secretTtlMillis;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        serverKeys = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "api-stub");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::dispatch);
        for (Endpoints part : endpoints) {
            part.register(this);
            parts.add(part);
        }
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Answers on that port of 127.0.0.1 too (as a server that takes the same API on several ports). */
    public void alsoListenOn(int port) throws IOException {
        HttpServer extra = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        extra.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "api-stub-" + port);
            thread.setDaemon(true);
            return thread;
        }));
        extra.createContext("/", this::dispatch);
        extra.start();
    }

    public void get(String pathRegex, Handler handler) {
        routes.add(new Route("GET", pathRegex, handler));
    }

    public void post(String pathRegex, Handler handler) {
        routes.add(new Route("POST", pathRegex, handler));
    }

    /** The registered part of the given class (to read or seed its state in tests). */
    public <T extends Endpoints> T part(Class<T> type) {
        return parts.stream().filter(type::isInstance).map(type::cast).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no part " + type.getName()));
    }

    /** Forgets all state: device secrets, sessions, used nonces and each part's own. */
    public void reset() {
        deviceSecrets.clear();
        sessions.clear();
        usedNonces.clear();
        parts.forEach(Endpoints::reset);
    }

    /** Makes a device's secret stale, as when it expires on the server. */
    public void expireDeviceSecret(String deviceId) {
        DeviceSecret secret = deviceSecrets.get(deviceId);
        if (secret != null) {
            secret.expireTime = 0;
        }
    }

    // ---- dispatch

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        // an API address ending in "/v1/" serves the same endpoints
        if (path.startsWith("/v1/")) {
            path = path.substring(3);
        }
        String answer;
        try {
            Route route = null;
            Matcher matcher = null;
            for (Route candidate : routes) {
                Matcher m = candidate.path.matcher(path);
                if (candidate.method.equals(exchange.getRequestMethod()) && m.matches()) {
                    route = candidate;
                    matcher = m;
                    break;
                }
            }
            if (route == null) {
                throw new ApiError(NOT_FOUND, "no such endpoint: " + exchange.getRequestMethod() + " " + path);
            }
            Call call = new Call(this, exchange, matcher);
            Object result = route.handler.handle(call);
            if (result instanceof Raw) {
                send(exchange, ((Raw) result).contentType, ((Raw) result).body);
                return;
            }
            answer = success(result);
        } catch (ApiError e) {
            answer = failure(e.status, e.getMessage());
        } catch (Exception e) {
            answer = failure(500, String.valueOf(e));
        }
        send(exchange, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String success(Object result) throws Exception {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("message", "ok");
        if (result instanceof Encrypted) {
            Encrypted encrypted = (Encrypted) result;
            String plain = GSON.toJson(encrypted.result);
            answer.addProperty("result", Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, encrypted.secret.aesKey,
                    plain.getBytes(StandardCharsets.UTF_8))));
        } else if (result != null) {
            answer.add("result", GSON.toJsonTree(result));
        }
        return answer.toString();
    }

    private static String failure(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer.toString();
    }

    // ---- a request

    public static final class Call {
        final ApiStub api;
        final HttpExchange exchange;
        final Matcher matcher;
        final String body;
        final byte[] bytes;
        DeviceSecret secret;

        Call(ApiStub api, HttpExchange exchange, Matcher matcher) throws IOException {
            this.api = api;
            this.exchange = exchange;
            this.matcher = matcher;
            this.bytes = exchange.getRequestBody().readAllBytes();
            this.body = new String(bytes, StandardCharsets.UTF_8);
        }

        public String group(int index) {
            return percentDecode(matcher.group(index));
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A query parameter, decoded; null when absent. */
        public String query(String name) {
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw == null) {
                return null;
            }
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                String key = eq < 0 ? part : part.substring(0, eq);
                if (key.equals(name)) {
                    return eq < 0 ? "" : percentDecode(part.substring(eq + 1));
                }
            }
            return null;
        }

        public String body() {
            return body;
        }

        /** The body as sent (a file's bytes). */
        public byte[] bytes() {
            return bytes;
        }

        /** The plain body as a JSON object. */
        public JsonObject json() {
            JsonElement element = body.isBlank() ? new JsonObject() : JsonParser.parseString(body);
            if (!element.isJsonObject()) {
                throw new ApiError(400, "a JSON object body is required");
            }
            return element.getAsJsonObject();
        }

        /** The session of the access_token parameter, refused when unknown. */
        public Session session() {
            String token = query("access_token");
            Session session = token == null ? null : api.sessions.get(token);
            if (session == null) {
                throw new ApiError(INVALID_TOKEN, "invalid access token");
            }
            return session;
        }

        /**
         * Checks the X-WP-* signature of this request against the device's secret and returns the
         * plain body: the decrypted "encrypt" field of an encrypted body, else the body as sent.
         * GET (and a POST without body) signs its query without access_token; a body signs as its
         * SHA-1; nonce and timestamp always take part, all sorted and joined before HMAC-SHA1.
         */
        public String verifySigned() throws Exception {
            String deviceId = header("X-WP-DEVICE-ID");
            String nonce = header("X-WP-NONCE");
            String timestamp = header("X-WP-TIMESTAMP");
            String signature = header("X-WP-SIGNATURE");
            String domainId = header("X-WP-DOMAIN");
            if (deviceId == null || nonce == null || timestamp == null || signature == null) {
                throw new ApiError(BAD_SIGNATURE, "unsigned request");
            }
            DeviceSecret deviceSecret = api.deviceSecrets.get(percentDecode(deviceId));
            if (deviceSecret == null || !deviceSecret.active()) {
                throw new ApiError(SECRET_STALE, "device secret is stale");
            }
            if (!deviceSecret.domainId.equalsIgnoreCase(String.valueOf(domainId))) {
                throw new ApiError(BAD_SIGNATURE, "domain does not match the device secret");
            }
            checkFresh(timestamp);

            String plain = body;
            List<String> materials = new ArrayList<>();
            if (body.isBlank()) {
                String raw = exchange.getRequestURI().getRawQuery();
                materials.add(signedQuery(raw));
                materials.add(raw == null ? "" : raw);
            } else {
                JsonElement element = JsonParser.parseString(body);
                if (element.isJsonObject() && element.getAsJsonObject().has("encrypt")) {
                    byte[] cipher = decodeBase64(element.getAsJsonObject().get("encrypt").getAsString());
                    try {
                        plain = new String(aes(Cipher.DECRYPT_MODE, deviceSecret.aesKey, cipher), StandardCharsets.UTF_8);
                    } catch (Exception e) {
                        throw new ApiError(BAD_SIGNATURE, "body does not decrypt with the device key");
                    }
                }
                materials.add(sha1Hex(plain));
            }
            boolean valid = false;
            for (String material : materials) {
                valid |= hmacSha1Hex(deviceSecret.signKey, sortedJoin(nonce, timestamp, material)).equals(signature);
            }
            if (!valid) {
                throw new ApiError(BAD_SIGNATURE, "signature does not match");
            }
            api.useNonce(deviceSecret.deviceId, nonce);
            secret = deviceSecret;
            return plain;
        }

        /** {@link #verifySigned()}, the plain body read as a JSON object. */
        public JsonObject signedJson() throws Exception {
            String plain = verifySigned();
            return plain.isBlank() ? new JsonObject() : JsonParser.parseString(plain).getAsJsonObject();
        }

        /** Answers the result encrypted with the AES key of the device that signed this request. */
        public Object encrypted(Object result) {
            if (secret == null) {
                throw new IllegalStateException("only a verified request is answered encrypted");
            }
            return new Encrypted(result, secret);
        }
    }

    // ---- rules shared with the device secret endpoints

    static void checkFresh(String timestamp) {
        long time;
        try {
            time = Long.parseLong(timestamp);
        } catch (NumberFormatException e) {
            throw new ApiError(STALE_REQUEST, "bad timestamp");
        }
        if (Math.abs(System.currentTimeMillis() - time) > TIMESTAMP_WINDOW_MILLIS) {
            throw new ApiError(STALE_REQUEST, "timestamp outside the allowed window");
        }
    }

    void useNonce(String deviceId, String nonce) {
        if (!usedNonces.add(deviceId + "|" + nonce)) {
            throw new ApiError(REPLAYED_REQUEST, "nonce already used");
        }
    }

    /** The query as signed: without access_token, percent-decoded. */
    static String signedQuery(String rawQuery) {
        if (rawQuery == null) {
            return "";
        }
        return percentDecode(Arrays.stream(rawQuery.split("&"))
                .filter(part -> !part.split("=", 2)[0].equalsIgnoreCase("access_token"))
                .collect(Collectors.joining("&")));
    }

    static String sortedJoin(String... parts) {
        return Arrays.stream(parts).sorted().collect(Collectors.joining());
    }

    static String hmacSha1Hex(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    static String sha1Hex(String data) throws Exception {
        return hex(MessageDigest.getInstance("SHA-1").digest(data.getBytes(StandardCharsets.UTF_8)));
    }

    static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    /** AES-CBC, PKCS#7 padding, the IV being the key's first 16 bytes. */
    static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(key, 16)));
        return cipher.doFinal(data);
    }

    static byte[] decodeBase64(String value) {
        return Base64.getMimeDecoder().decode(value.replace('-', '+').replace('_', '/'));
    }

    static String randomHex(int bytes) {
        byte[] value = new byte[bytes];
        RANDOM.nextBytes(value);
        return hex(value);
    }

    /** %XX sequences only; '+' stays '+', as the app's Uri decoding does. */
    static String percentDecode(String value) {
        if (value == null || value.indexOf('%') < 0) {
            return value;
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '%' && i + 2 < value.length()) {
                out.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] bytes = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(bytes, 0, bytes.length);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
