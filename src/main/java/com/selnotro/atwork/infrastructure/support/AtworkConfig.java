package com.selnotro.atwork.infrastructure.support;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksConfig;
import com.selnotro.atwork.infrastructure.manager.DeviceId;
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;
import com.w6s.W6sKt;

import java.util.UUID;

/**
 * The running configuration: the server, domain and device of this install and the config
 * sections, filled from the BeeWorks config by {@link #init(Context)} (the config init task).
 */
public final class AtworkConfig {

    /** The API server address (a setting of the bundled config), ending with "/". */
    public static String API_URL = "";

    /** The body types a chat's history pull keeps (empty: every type). */
    public static java.util.List<String> ROAMING_AND_PULL_SYNC_INCLUDE_TYPE = new java.util.ArrayList<>();

    /** How many messages a history pull asks for at once (a full page asks for the next). */
    public static int COUNT_SYNC_MESSAGE_BATCH = 50;
    public static String DOMAIN_ID = "";
    public static String DEVICE_ID = "";
    public static String CHANNEL_ID = "";
    public static String UMENG_APPKEY = "";
    public static String PROFILE = "";
    /** The device secret's asymmetric scheme: "gm" (SM2), else RSA. */
    public static String OPEN_ENCRYPTION_ALGORITHM = "rsa";

    /** The app's folder among the phone's pictures. */
    public static String APP_FOLDER = "AtWork";

    /** A chat picture larger than this (bytes) is shown scaled down. */
    public static long CHAT_IMG_SHOW_LIMIT = 5 * 1024 * 1024;

    /** Files kept on the device are encrypted (config beeWorkEncryption.disk). */
    public static boolean OPEN_DISK_ENCRYPTION = false;
    private static boolean sExchangeLocalSecret = true;
    /** Login passwords go to the server encrypted with its public key (config beeWorkEncryption.login). */
    public static boolean OPEN_LOGIN_ENCRYPTION = false;
    /** The IM content encryption type (config beeWorkEncryption.im), "" for none. */
    private static String sImContentEncryptionType = "";
    /** Whether the app keeps the login password (a domain's env DISABLE_SAVE_PASSWORD decides first). */
    public static boolean PERSISTENCE_PWD = true;
    /** The push channel the server sends this app's notifications through. */
    public static String APN_PUSH_CHANNEL = "im_push";
    /** A password change URL of the customer's own (user id, token); empty: the API server's. */
    public static String CUSTOM_MODIFY_API_URL = "";

    public static final AppConfig APP_CONFIG = new AppConfig();
    public static final BuglyConfig BUGLY_CONFIG = new BuglyConfig();
    public static final EncryptConfig ENCRYPT_CONFIG = new EncryptConfig();
    public static final TestModeConfig TEST_MODE_CONFIG = new TestModeConfig();
    public static final TextTranslateSdkConfig TEXT_TRANSLATE_SDK = new TextTranslateSdkConfig();
    public static final SentryConfig SENTRY_CONFIG = new SentryConfig();
    public static final ZoomConfig ZOOM_CONFIG = new ZoomConfig();
    public static final ModularizationConfig MODULARIZATION_CONFIG = new ModularizationConfig();
    public static final SmartTableConfig SMART_TABLE_CONFIG = new SmartTableConfig();
    public static final ServicePortDetectionConfig SERVICE_PORT_DETECTION_CONFIG = new ServicePortDetectionConfig();
    public static final ChatConfig CHAT_CONFIG = new ChatConfig();
    public static final FileConfig FILE_CONFIG = new FileConfig();
    public static final LoginViewConfig LOGIN_VIEW_CONFIG = new LoginViewConfig();
    public static final AuthRouteConfig AUTH_ROUTE_CONFIG = new AuthRouteConfig();
    public static final DiscussionConfig DISSCUSSION_CONFIG = new DiscussionConfig();

    /** A file sent in a discussion is also saved in the discussion's file space even with that space closed (off in this build). */
    public static boolean SPECIAL_ENABLE_DISCUSSION_FILE_WHEN_CLOSE_DROPBOX = false;
    public static final VoipConfig VOIP_CONFIG = new VoipConfig();
    public static final MainFabBottomPopConfig MAIN_FAB_BOTTOM_POP_CONFIG = new MainFabBottomPopConfig();
    public static final FriendConfig FRIEND_CONFIG = new FriendConfig();
    public static final CalendarConfig CALENDAR_CONFIG = new CalendarConfig();
    public static final WebviewConfig WEBVIEW_CONFIG = new WebviewConfig();

    /** Web pages turn with the phone. */
    public static boolean SCREEN_ORIENTATION_USER_SENSOR = false;

    /** Light apps open without the title bar's "more" button. */
    public static boolean LIGHT_APP_INIT_HIDE_MORE_BTN = false;

    /** A page closing asks the page beneath it to run its goBack(). */
    public static boolean COMMAND_DO_GOBACK_FROM_WEBVIEW_FINISH = false;

    /** The app's id at QQ's open platform. */
    public static String QQ_APP_ID = "";

    /** Creating or joining an organisation happens on the server's web pages instead of the app's own screen. */
    public static boolean REGISTER_H5 = false;

    /** The AI assistants' entry on the main screen. */
    public static boolean AI_MAIN_ENABLED = false;

    private static final BaseConfig[] SECTIONS = {
            APP_CONFIG, BUGLY_CONFIG, ENCRYPT_CONFIG, TEST_MODE_CONFIG, TEXT_TRANSLATE_SDK,
            SENTRY_CONFIG, ZOOM_CONFIG, MODULARIZATION_CONFIG, SMART_TABLE_CONFIG, SERVICE_PORT_DETECTION_CONFIG,
            LOGIN_VIEW_CONFIG, AUTH_ROUTE_CONFIG, CHAT_CONFIG, FILE_CONFIG, CALENDAR_CONFIG,
            DISSCUSSION_CONFIG, FRIEND_CONFIG, VOIP_CONFIG, MAIN_FAB_BOTTOM_POP_CONFIG, WEBVIEW_CONFIG,
    };

    private AtworkConfig() {
    }

    /** Fills the fields and sections from the BeeWorks config (loaded on first use). */
    public static void init(Context context) {
        BeeWorksConfig config = BeeWorks.getInstance().config;
        API_URL = withSlash(config.apiUrl);
        DOMAIN_ID = nonNull(config.domainId);
        CHANNEL_ID = nonNull(config.channelId);
        UMENG_APPKEY = nonNull(config.umengAppKey);
        PROFILE = nonNull(config.profile);
        OPEN_ENCRYPTION_ALGORITHM = nonNull(config.openEncryptionAlgorithm);
        sExchangeLocalSecret = config.exchangeLocalSecret;
        OPEN_LOGIN_ENCRYPTION = config.beeWorkEncryption != null && config.beeWorkEncryption.login;
        sImContentEncryptionType = config.beeWorkEncryption == null ? "" : nonNull(config.beeWorkEncryption.im);
        CUSTOM_MODIFY_API_URL = nonNull(config.customModifyApiUrl);
        // the configured device id, else the one this install keeps (empty: getDeviceId makes one)
        DEVICE_ID = !TextUtils.isEmpty(config.deviceId) ? config.deviceId : CommonShareInfo.getDeviceId(context);
        for (BaseConfig section : SECTIONS) {
            section.parse();
        }
    }

    /**
     * This install's device id: the configured one, else the one kept from an earlier start, else
     * a new random one that is kept from now on.
     */
    public static synchronized String getDeviceId() {
        if (TextUtils.isEmpty(DEVICE_ID)) {
            Context context = W6sKt.getCtxApp();
            String saved = CommonShareInfo.getDeviceId(context);
            if (TextUtils.isEmpty(saved)) {
                saved = UUID.randomUUID().toString().replace("-", "");
                CommonShareInfo.setDeviceId(context, saved);
            }
            DEVICE_ID = saved;
            DeviceId.notifyDeviceIdChanged(saved);
        }
        return DEVICE_ID;
    }

    /** Whether the device sends its own public key when it asks for a device secret. */
    public static boolean needExchangeLocalSecret() {
        return sExchangeLocalSecret;
    }

    /** The admin console address; the API server's when the config names none. */
    public static String getAdminUrl() {
        String adminUrl = nonNull(BeeWorks.getInstance().config.adminUrl);
        return adminUrl.isEmpty() ? API_URL : withSlash(adminUrl);
    }

    /** Users log in by code through a verification page of the customer's own. */
    public static boolean hasCustomVerificationCodeUrl() {
        return !TextUtils.isEmpty(AUTH_ROUTE_CONFIG.getCustomVerificationCodeLogin());
    }

    public static boolean openVoiceTranslate() {
        return BeeWorks.getInstance().config.voiceTranslateEnabled;
    }

    public static boolean openTextTranslate() {
        return TEXT_TRANSLATE_SDK.enabled;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value.trim();
    }

    private static String withSlash(String url) {
        String value = nonNull(url);
        return value.isEmpty() || value.endsWith("/") ? value : value + "/";
    }

    public static boolean openIMContentEncryption() {
        return !sImContentEncryptionType.isEmpty();
    }

    public static String getIMContentEncryptionType() {
        return sImContentEncryptionType;
    }
}
