// Stand-in for the app's API server: the device secret endpoints (anonymous two-step handshake
// signed with the app key, and the logged-in fetch by access token). See ApiStub.
package com.selnotro.stub;

import com.google.gson.JsonObject;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

final class DeviceSecretEndpoints implements ApiStub.Endpoints {

    static final int INVALID_TICKET = 207105;
    static final int UNSUPPORTED_ALGORITHM = 207106;
    /** A ticket must be used this soon after it is handed out. */
    static final long TICKET_TTL_MILLIS = 60 * 1000L;

    private static final class Ticket {
        final String deviceId;
        final String domainId;
        final String nonce;
        final long createdAt = System.currentTimeMillis();

        Ticket(String deviceId, String domainId, String nonce) {
            this.deviceId = deviceId;
            this.domainId = domainId;
            this.nonce = nonce;
        }
    }

    private final Map<String, Ticket> tickets = new ConcurrentHashMap<>();
    private ApiStub api;

    @Override
    public void register(ApiStub api) {
        this.api = api;
        api.post("/device-auth/secret-key", this::handshake);
        api.get("/users/([^/]+)/device-auth/secret-key", this::userSecret);
    }

    @Override
    public void reset() {
        tickets.clear();
    }

    /** Step one (no ticket): a ticket and a nonce; step two (with the ticket): the device secret. */
    private Object handshake(ApiStub.Call call) throws Exception {
        JsonObject request = call.json();
        String deviceId = string(request, "device_id");
        String domainId = string(request, "domain_id");
        String nonce = string(request, "nonce");
        String timestamp = string(request, "timestamp");
        String signature = string(request, "signature");
        String ticketId = string(request, "ticket");
        if (deviceId == null || deviceId.isEmpty() || nonce == null || timestamp == null || signature == null) {
            throw new ApiStub.ApiError(ApiStub.BAD_SIGNATURE, "device id, nonce, timestamp and signature are required");
        }
        ApiStub.checkFresh(timestamp);

        Ticket ticket = null;
        String key = api.appKey;
        if (ticketId != null) {
            ticket = tickets.remove(ticketId);
            if (ticket == null || !ticket.deviceId.equals(deviceId)
                    || System.currentTimeMillis() - ticket.createdAt > TICKET_TTL_MILLIS) {
                throw new ApiStub.ApiError(INVALID_TICKET, "invalid ticket");
            }
            key = api.appKey + ticket.nonce;
        }
        if (!ApiStub.hmacSha1Hex(key, ApiStub.sortedJoin(deviceId, timestamp, nonce)).equals(signature)) {
            throw new ApiStub.ApiError(ApiStub.BAD_SIGNATURE, "signature does not match");
        }
        api.useNonce(deviceId, nonce);

        if (ticket == null) {
            Ticket issued = new Ticket(deviceId, domainId, ApiStub.randomHex(16));
            String id = UUID.randomUUID().toString();
            tickets.put(id, issued);
            JsonObject result = new JsonObject();
            result.addProperty("ticket", id);
            result.addProperty("nonce", issued.nonce);
            return result;
        }
        return issue(deviceId, ticket.domainId, string(request, "device_auth_algorithm"), string(request, "public_key"));
    }

    /** The logged-in fetch: the device is the one the access token was issued to. */
    private Object userSecret(ApiStub.Call call) throws Exception {
        ApiStub.Session session = call.session();
        if (!session.userId.equals(call.group(1))) {
            throw new ApiStub.ApiError(ApiStub.INVALID_TOKEN, "the access token is another user's");
        }
        String algorithm = call.query("algorithm");
        return issue(session.deviceId, session.domainId, "default".equals(algorithm) ? null : algorithm,
                call.header("x-wp-device-public-key"));
    }

    /**
     * A new secret for the device, replacing any earlier one: sign key and AES key as JSON,
     * encrypted with the device's own public key when it sent one (pk true), else with the
     * server's private key (pk false; the device decrypts with the public key sent along).
     */
    private JsonObject issue(String deviceId, String domainId, String algorithm, String devicePublicKey) throws Exception {
        byte[] aesKey = new byte[32];
        ApiStub.RANDOM.nextBytes(aesKey);
        ApiStub.DeviceSecret secret = new ApiStub.DeviceSecret(deviceId, domainId, ApiStub.randomHex(16), aesKey,
                System.currentTimeMillis() + api.secretTtlMillis);

        JsonObject keyJson = new JsonObject();
        keyJson.addProperty("sign_key", secret.signKey);
        keyJson.addProperty("aes_key", Base64.getEncoder().withoutPadding().encodeToString(aesKey));
        byte[] plain = keyJson.toString().getBytes(StandardCharsets.UTF_8);

        byte[] encrypted;
        boolean pk = devicePublicKey != null && !devicePublicKey.isEmpty();
        if (!pk) {
            encrypted = rsa(api.serverKeys.getPrivate(), plain);
        } else if ("sm2".equalsIgnoreCase(algorithm)) {
            encrypted = sm2(ApiStub.decodeBase64(devicePublicKey), plain);
        } else if (algorithm == null || "rsa".equalsIgnoreCase(algorithm)) {
            encrypted = rsa(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(ApiStub.decodeBase64(devicePublicKey))), plain);
        } else {
            throw new ApiStub.ApiError(UNSUPPORTED_ALGORITHM, "unsupported algorithm " + algorithm);
        }
        api.deviceSecrets.put(deviceId, secret);

        JsonObject result = new JsonObject();
        result.addProperty("public_key", Base64.getEncoder().encodeToString(api.serverKeys.getPublic().getEncoded()));
        result.addProperty("key", Base64.getEncoder().encodeToString(encrypted));
        result.addProperty("pk", pk);
        result.addProperty("expire_time", secret.expireTime);
        return result;
    }

    private static byte[] rsa(Key key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    private static byte[] sm2(byte[] publicPoint, byte[] data) throws Exception {
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(curve.getCurve().decodePoint(publicPoint), domain), ApiStub.RANDOM));
        return engine.processBlock(data, 0, data.length);
    }

    private static String string(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }
}
