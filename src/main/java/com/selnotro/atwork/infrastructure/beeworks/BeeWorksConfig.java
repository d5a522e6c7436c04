package com.selnotro.atwork.infrastructure.beeworks;

/** The "config" section: server addresses, domain and the SDK switches of this build. */
public class BeeWorksConfig {

    /** The API server, e.g. "http://127.0.0.1:18080/". */
    public String apiUrl = "";
    public String apiMediaUrl = "";
    public String bossApiUrl = "";
    public String imHost = "";
    public String adminUrl = "";
    public String domainId = "";
    /** A fixed device id; empty: the app makes and keeps its own. */
    public String deviceId = "";
    public String profile = "";
    public String channelId = "";
    public String umengAppKey = "";
    /** The on-premises (lite) edition. */
    public boolean isLite = false;
    public boolean voiceTranslateEnabled = false;
    /** The asymmetric scheme of the device secret: "gm" (SM2), else RSA. */
    public String openEncryptionAlgorithm = "rsa";
    /** The device offers its own public key, so the server encrypts the device key for it alone. */
    public boolean exchangeLocalSecret = true;

    /** A password change URL of the customer's own; empty: the API server's. */
    public String customModifyApiUrl = "";
    /** A code login page of the customer's own; empty: the API server's. */
    public String customVerificationCodeLoginUrl = "";
    /** The size (dp) of the remembered user's avatar on the login screen. */
    public int loginAvatarSize = 80;

    /** Users may add friends (contacts outside the organisations); the "+" menu offers it with friendItemInChat. */
    public boolean friendEnabled = false;

    /** Sharing to outside apps: QQ's switch per platform. */
    public BeeWorksShare beeWorksShare = new BeeWorksShare();

    public static class BeeWorksShare {
        public ShareItem shareQQ = new ShareItem();
    }

    public static class ShareItem {
        public Platform mShareAndroid = new Platform();
    }

    public static class Platform {
        public boolean enable;
    }
    public boolean friendItemInChat = false;
    public boolean contactItemInChat = false;
    /** Voice calls and meetings, and their engine: "agora" (calls in the chat view) or "wp_meet" (meetings). */
    public boolean voipEnabled = false;
    public String voipSdkType = "";
    /** Web pages open in the X5 engine (when its core is at least as new as the system WebView). */
    public boolean priorSdkCoreX5 = false;

    public BeeWorksEncryption beeWorkEncryption;
    public BeeWorksSentry beeWorksSentry;
    public BeeWorksTinYun beeWorksTinYun;
    public BeeWorksTextTranslate beeWorkTextTranslate = new BeeWorksTextTranslate();
    public BeeWorksZoom beeWorksZoom;
    public BeeWorksCordova beeworksCordova;
}
