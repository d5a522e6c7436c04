// Stand-ins for the servers the app talks to (they can't be had here). startAll() starts them
// once per JVM; the start command and the tests call it. The app finds them through its
// configured addresses (the bundled config), never a fixed address in its code.
package com.selnotro.stub;

import java.util.List;

public final class StubServers {

    /** The API stand-in's settings (system properties). */
    public static final String PORT = "stub.api.port";
    public static final String APP_KEY = "stub.api.appKey";
    public static final String SECRET_TTL = "stub.api.secretTtlMillis";

    /**
     * The key the app signs its anonymous device handshake with. The app passes its embedded key
     * to HMAC-SHA1 as it stands (nothing decodes it), so the stand-in is configured with the
     * same value.
     */
    private static final String DEFAULT_APP_KEY = "i:X`boxg1p[wqoUi32IvJX@Tz9/dJy6NHGKpecxNItzb0[:r:6ce72gGei5K199";

    private static ApiStub api;
    private static LoginSecurityCodeEndpoints codes;
    private static DomainSettingsEndpoints domainSettings;
    private static NavbarEndpoints navbars;
    private static LauncherIconEndpoints launcherIcons;
    private static QrLoginEndpoints qrLogins;

    private StubServers() {
    }

    /** Starts the stand-ins unless running; idempotent. */
    public static synchronized void startAll() {
        if (api != null) {
            return;
        }
        codes = new LoginSecurityCodeEndpoints();
        domainSettings = new DomainSettingsEndpoints();
        AccountEndpoints accounts = new AccountEndpoints(codes, domainSettings);
        codes.join(accounts, domainSettings);
        navbars = new NavbarEndpoints();
        launcherIcons = new LauncherIconEndpoints();
        qrLogins = new QrLoginEndpoints();
        try {
            api = new ApiStub(
                    Integer.getInteger(PORT, 18080),
                    System.getProperty(APP_KEY, DEFAULT_APP_KEY),
                    Long.getLong(SECRET_TTL, 24 * 60 * 60 * 1000L),
                    // each part's endpoints
                    List.of(new DeviceSecretEndpoints(), codes, domainSettings, accounts,
                            new UserSecurityEndpoints(accounts, codes, domainSettings), new BossEndpoints(),
                            new DeviceSettingsEndpoints(), new ImEndpoints(), new DocsCenterEndpoints(), new SmartTableEndpoints(), new OrganizationEndpoints(),
                            new LiteBindEndpoints(),
                            navbars, launcherIcons, qrLogins, new WorkStatusEndpoints(), new BingEndpoints(), new MediaEndpoints(),
                            new AppEndpoints(), new MeetEndpoints(), new ScheduleEndpoints(), new TaskEndpoints(), new MailEndpoints(),
                            new ContactTreeEndpoints(), new PinEndpoints(), new DiscussionEndpoints(), new ChannelEndpoints(),
                            new ConversationTabEndpoints(), new FavoriteEndpoints(), new ZoomEndpoints(), new ConversationSettingEndpoints(), new FederationEndpoints()));
        } catch (Exception e) {
            throw new IllegalStateException("API stand-in did not start", e);
        }
    }

    /** The running API stand-in (started if needed). */
    public static ApiStub api() {
        startAll();
        return api;
    }

    /** The security codes the stand-in "sent" (printed), for tests. */
    public static LoginSecurityCodeEndpoints codes() {
        startAll();
        return codes;
    }

    /** The domain's settings as the stand-in answers them, for tests. */
    public static DomainSettingsEndpoints domainSettings() {
        startAll();
        return domainSettings;
    }

    /** The main screen's tabs as the stand-in answers them, for tests. */
    public static NavbarEndpoints navbars() {
        startAll();
        return navbars;
    }

    /** The launcher icon plans as the stand-in answers them, for tests. */
    public static LauncherIconEndpoints launcherIcons() {
        startAll();
        return launcherIcons;
    }

    /** The QR login codes, for tests. */
    public static QrLoginEndpoints qrLogins() {
        startAll();
        return qrLogins;
    }

    /** What the clients reported to the licence (BOSS) stand-in, decoded, for tests. */
    public static List<com.google.gson.JsonObject> bossLogs() {
        return api().part(BossEndpoints.class).logs;
    }

    /** The IM server stand-in (endpoints, socket, offline messages). */
    public static ImEndpoints im() {
        return api().part(ImEndpoints.class);
    }

    /** The mail server stand-in (GreenMail). */
    public static PinEndpoints pins() {
        return api().part(PinEndpoints.class);
    }

    /** The channels the API stand-in keeps. */
    public static ChannelEndpoints channels() {
        return api().part(ChannelEndpoints.class);
    }

    /** The discussions the API stand-in keeps. */
    public static FavoriteEndpoints favorites() {
        return api().part(FavoriteEndpoints.class);
    }

    /** Each user's chat settings the API stand-in keeps. */
    public static ConversationSettingEndpoints conversationSettings() {
        return api().part(ConversationSettingEndpoints.class);
    }

    public static DiscussionEndpoints discussions() {
        return api().part(DiscussionEndpoints.class);
    }

    public static FederationEndpoints federations() {
        return api().part(FederationEndpoints.class);
    }

    public static MailEndpoints mail() {
        return api().part(MailEndpoints.class);
    }

    /** Forgets all state of the running stand-ins, for tests. */
    public static synchronized void reset() {
        if (api != null) {
            api.reset();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        startAll();
        System.out.println("[api-stub] listening on 127.0.0.1:" + api.port());
        Thread.currentThread().join();
    }
}
