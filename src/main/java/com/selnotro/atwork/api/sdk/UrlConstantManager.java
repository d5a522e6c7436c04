package com.selnotro.atwork.api.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

/**
 * The API URLs, built from the configured API address (AtworkConfig.API_URL) and domain. Most are
 * format templates: each %s is filled by the caller in order, the access token always last.
 * Endpoints whose requests are signed with the device secret live under "v2/".
 */
public class UrlConstantManager {

    private static final UrlConstantManager INSTANCE = new UrlConstantManager();

    public static UrlConstantManager getInstance() {
        return INSTANCE;
    }

    /** The API address, ending with "/" ("" when none is configured). */
    public String verifyW6sApiUrl() {
        return withSlash(AtworkConfig.API_URL);
    }

    /** The licence (BOSS) server address, the API address when none is configured. */
    public String verifyBossApiUrl() {
        String bossApiUrl = BeeWorks.getInstance().config.bossApiUrl;
        return TextUtils.isEmpty(bossApiUrl) ? verifyW6sApiUrl() : withSlash(bossApiUrl);
    }

    /** The API URL of the path, as it is. */
    protected String setupApi(String path) {
        return verifyW6sApiUrl() + path;
    }

    /** path already has a query: the token placeholder is added as its last parameter. */
    protected String appendApiWithAccessToken(String path) {
        return verifyW6sApiUrl() + path + "&access_token=%s";
    }

    /** path has no query: the token placeholder becomes its query. */
    protected String setupApiWithAccessToken(String path) {
        return verifyW6sApiUrl() + path + "?access_token=%s";
    }

    /** The v2 form of an API URL: ".../v1/x" becomes ".../v2/x", "API/x" becomes "API/v2/x". */
    public String v1ConvertTov2Api(String url) {
        if (url.contains("/v1/")) {
            return url.replaceFirst("/v1/", "/v2/");
        }
        String api = verifyW6sApiUrl();
        if (!api.isEmpty() && url.startsWith(api) && !url.startsWith(api + "v2/")) {
            return api + "v2/" + url.substring(api.length());
        }
        return url;
    }

    // device secret

    /** The anonymous two-step device secret exchange on the server at apiUrl. */
    public String getDeviceAuthSecretKeyUrl(String apiUrl) {
        return withSlash(apiUrl) + "device-auth/secret-key";
    }

    /** user id, algorithm, token */
    public String getUserDeviceAuthSecretUrl() {
        return verifyW6sApiUrl() + "users/%s/device-auth/secret-key?algorithm=%s&access_token=%s";
    }

    // IM

    /** user id, token: the IM endpoint (host, port, secret) for this device */
    public String getEndpointUrl() {
        return verifyW6sApiUrl() + "users/%s/endpoints?access_token=%s";
    }

    /** token, begin, limit: the sessions with messages after begin, each with its last message */
    public String getQuerySessionListUrl() {
        return verifyW6sApiUrl() + "im/sessions?access_token=%s&begin=%s&limit=%s";
    }

    /** session id, token, begin, end, limit: a page of one session's messages */
    public String getQueryMessagesOnSessionUrl() {
        return verifyW6sApiUrl() + "im/sessions/%s/messages?access_token=%s&begin=%s&end=%s&limit=%s";
    }

    /** user id, device id, token: the settings of the user's device (language, time zone, push) */
    public String getModifyDeviceSettingsUrl() {
        return verifyW6sApiUrl() + "users/%s/devices/%s/settings?access_token=%s";
    }

    // login and credentials

    public String getTokenUrl() {
        return verifyW6sApiUrl() + "token";
    }

    public String getLoginPhoneSecurityCodeUrl() {
        return v1ConvertTov2Api(verifyW6sApiUrl() + "login/phone-security-codes");
    }

    public String getLoginEmailSecurityCodeUrl() {
        return v1ConvertTov2Api(verifyW6sApiUrl() + "login/email-security-codes");
    }

    public String getRecoverCredentialsPhoneSecurityCodeUrl() {
        return v1ConvertTov2Api(verifyW6sApiUrl() + "credentials/recovery/phone-security-codes");
    }

    public String getRecoverCredentialsEmailSecurityCodeUrl() {
        return v1ConvertTov2Api(verifyW6sApiUrl() + "credentials/recovery/email-security-codes");
    }

    public String getRecoverCredentialsUrl() {
        return v1ConvertTov2Api(verifyW6sApiUrl() + "credentials/recovery");
    }

    /** user id, token */
    public String V2_modifyUserPassword() {
        return v1ConvertTov2Api(verifyW6sApiUrl() + "users/%s/password?access_token=%s");
    }

    /** Finishing a registration, or setting the password of the account a code was sent to. */
    public String getUserRegistryUrl() {
        return verifyW6sApiUrl() + "user-registry";
    }

    /** user id, token */
    public String getUserPasswordVerifyUrl() {
        return v1ConvertTov2Api(verifyW6sApiUrl() + "users/%s/password/verify?access_token=%s");
    }

    /** A graphic code image for a device: device id */
    public String getSecureCodeUrl() {
        return verifyW6sApiUrl() + "captcha?device_id=%s";
    }

    /** Whether an account logs in by face: domain id, username */
    public String getFaceBioAuthStatusUrl() {
        return verifyW6sApiUrl() + "face-bio/auth-status?domain_id=%s&username=%s";
    }

    public String getRegisterUrl() {
        return verifyW6sApiUrl() + "web/register?domain_id=" + AtworkConfig.DOMAIN_ID;
    }

    public String getSmsLoginUrl() {
        return verifyW6sApiUrl() + "web/sms-login?domain_id=" + AtworkConfig.DOMAIN_ID;
    }

    // user security (each: user id, token)

    /** The user's profile */
    public String getUserProfileUrl() {
        return verifyW6sApiUrl() + "users/%s?access_token=%s";
    }

    public String getUserAuthUrl() {
        return v1ConvertTov2Api(verifyW6sApiUrl() + "users/%s/auth-ticket?access_token=%s");
    }

    public String getUserSourceSecurityUrl() {
        return verifyW6sApiUrl() + "users/%s/source-security?access_token=%s";
    }

    public String getPreBindPhoneUrl() {
        return v1ConvertTov2Api(verifyW6sApiUrl() + "users/%s/phone/pre-bind?access_token=%s");
    }

    public String getBindPhoneUrl() {
        return v1ConvertTov2Api(verifyW6sApiUrl() + "users/%s/phone/bind?access_token=%s");
    }

    public String getPreBindEmailUrl() {
        return v1ConvertTov2Api(verifyW6sApiUrl() + "users/%s/email/pre-bind?access_token=%s");
    }

    public String getBindEmailUrl() {
        return v1ConvertTov2Api(verifyW6sApiUrl() + "users/%s/email/bind?access_token=%s");
    }

    public String getSendPhoneCodeUrl() {
        return v1ConvertTov2Api(verifyW6sApiUrl() + "users/%s/security-codes?access_token=%s");
    }

    public String getVerifySecurityCodeUrl() {
        return v1ConvertTov2Api(verifyW6sApiUrl() + "users/%s/security-codes/verify?access_token=%s");
    }

    public String getPushMessageTestUrl() {
        return verifyW6sApiUrl() + "users/%s/push-test?access_token=%s";
    }

    /** The server's build info on the server at apiUrl; token */
    public String getBuildInfoUrl(String apiUrl, boolean secretV2ApiEnabled) {
        String base = withSlash(apiUrl);
        if (secretV2ApiEnabled) {
            base = base.contains("/v1/") ? base.replaceFirst("/v1/", "/v2/") : base + "v2/";
        }
        return base + "build-info?access_token=%s";
    }

    /** The settings of a domain on the server at apiUrl: domain id, app package */
    public String getDomainSettingsUrl(String apiUrl) {
        return withSlash(apiUrl) + "dynamic-properties?domain_id=%s&app_id=%s&platform=android";
    }

    // organizations

    /** org code, token */
    public String getOrganizationInvitePreflightUrl() {
        return v1ConvertTov2Api(verifyW6sApiUrl() + "organizations/%s/invitations/preflight?access_token=%s");
    }

    /** org code, token */
    public String getOrganizationBatchEmployeesUrl() {
        return v1ConvertTov2Api(verifyW6sApiUrl() + "organizations/%s/employees/batch?access_token=%s");
    }

    /** org code, token */
    public String getOrganizationInviteEmailConfigUrl() {
        return v1ConvertTov2Api(verifyW6sApiUrl() + "organizations/%s/invitations/email-config?access_token=%s");
    }

    /** org code, token */
    public String getOrganizationInviteSmsConfigUrl() {
        return v1ConvertTov2Api(verifyW6sApiUrl() + "organizations/%s/invitations/sms-config?access_token=%s");
    }

    /** org code, token */
    public String getOrganizationInviteSendSmsUrl() {
        return v1ConvertTov2Api(verifyW6sApiUrl() + "organizations/%s/invitations/sms-test?access_token=%s");
    }

    /** token */
    public String getUserRegistryShareUrl() {
        return verifyW6sApiUrl() + "user-registry/share?access_token=%s";
    }

    /** The user's organisations with the user's role in each: user id, token. */
    public String getUserOrganizationsUrl() {
        return verifyW6sApiUrl() + "users/%s/organizations?access_token=%s";
    }

    /** org code */
    public String getOrgManagerUrl() {
        return verifyW6sApiUrl() + "web/organizations/%s/manager";
    }

    public String getNewOrgUrl() {
        return verifyW6sApiUrl() + "web/organizations/new?domain_id=" + AtworkConfig.DOMAIN_ID;
    }

    public String getSearchOrgsUrl() {
        return verifyW6sApiUrl() + "web/organizations/search?domain_id=" + AtworkConfig.DOMAIN_ID;
    }

    public String getSearchFriendsWebUrl() {
        return verifyW6sApiUrl() + "web/friends/search?domain_id=" + AtworkConfig.DOMAIN_ID;
    }

    /** scope type, user id, token */
    public String getFilePermissionScope() {
        return verifyW6sApiUrl() + "file-permissions/scope?type=%s&user_id=%s&access_token=%s";
    }

    /** media id, token */
    public String V2_getDownloadUrl() {
        return v1ConvertTov2Api(verifyW6sApiUrl() + "medias/%s?access_token=%s");
    }

    // privacy and service agreements: the server's page, and the bundled one as fallback

    public String getProtocolPrivacyUrl(Context context) {
        return verifyW6sApiUrl() + "web/agreements/privacy?domain_id=" + AtworkConfig.DOMAIN_ID;
    }

    public String getLocalProtocolPrivacyUrl(Context context) {
        return "file:///android_asset/agreements/privacy.html";
    }

    public String getProtocolServiceUrl() {
        return verifyW6sApiUrl() + "web/agreements/service?domain_id=" + AtworkConfig.DOMAIN_ID;
    }

    public String getLocalProtocolServiceUrl(Context context) {
        return "file:///android_asset/agreements/service.html";
    }

    // lite edition

    /** the API address without its trailing "/" */
    public String getQueryEnvInfoUrl() {
        return "%s/lite/env-info";
    }

    /** token */
    public String getSubmitLiteLogUrl() {
        return verifyW6sApiUrl() + "lite/logs?access_token=%s";
    }

    // licence server (each: domain id)

    public String getBossVerifyDomainUrl() {
        return verifyBossApiUrl() + "boss/domains/%s/verify";
    }

    public String getBossLogUrl() {
        return verifyBossApiUrl() + "boss/domains/%s/logs";
    }

    public String getBossClientPulseUrl() {
        return verifyBossApiUrl() + "boss/domains/%s/client-pulse";
    }

    /** domain id, platform */
    public String getBossCheckUpgradeUrl() {
        return verifyBossApiUrl() + "boss/domains/%s/upgrade?platform=%s";
    }

    /** The logged-in user's employee in an organisation: org code, user id, token. */
    public String getEmployeeUrl() {
        return setupApiWithAccessToken("organizations/%s/employees/%s");
    }

    /** A one-time ticket for a web page to act as the user. */
    public String getUserTicketUrl() {
        return setupApiWithAccessToken("user/ticket");
    }

    // main screen

    /** domain id, token: the main screen's tabs for the logged-in user (in the order the user gave them) */
    public String getMainClientNavbarsUrl() {
        return verifyW6sApiUrl() + "navbars?domain_id=%s&access_token=%s";
    }

    /** user id, token: the order the user gave the main screen's tabs */
    public String getUserNavbarsUrl() {
        return verifyW6sApiUrl() + "users/%s/navbars?access_token=%s";
    }

    /** token: POST sends a new bing */
    public String getBingsUrl() {
        return verifyW6sApiUrl() + "bings?access_token=%s";
    }

    /** bing id, token: a bing the user sent or received */
    public String getBingUrl() {
        return verifyW6sApiUrl() + "bings/%s?access_token=%s";
    }

    /** bing id, token: POST adds receivers to the bing */
    public String getBingMembersUrl() {
        return verifyW6sApiUrl() + "bings/%s/members?access_token=%s";
    }

    /** bing id, token: the replies to the bing the user may see; POST replies */
    public String getBingRepliesUrl() {
        return verifyW6sApiUrl() + "bings/%s/replies?access_token=%s";
    }

    /** bing id, what the user does (confirm, read, star, delete), token: POST does it */
    public String getBingStatusUrl() {
        return verifyW6sApiUrl() + "bings/%s/%s?access_token=%s";
    }

    /** bing id, token: POST reminds the receivers who have not confirmed the bing */
    public String getBingUrgeUrl() {
        return verifyW6sApiUrl() + "bings/%s/urge?access_token=%s";
    }

    /** user id, token: the custom replies of the user's work status; POST adds or changes one */
    public String getUserWorkStatusRepliesUrl() {
        return verifyW6sApiUrl() + "users/%s/work-status/replies?access_token=%s";
    }

    /** user id, token: the schedules the user made or takes part in, and those of the calendars shared with the user; POST makes one */
    public String getUserSchedulesUrl() {
        return verifyW6sApiUrl() + "users/%s/schedules?access_token=%s";
    }

    /** user id, token: the people the user's calendar is shared with; POST sets them */
    public String getCalendarSharesUrl() {
        return verifyW6sApiUrl() + "users/%s/calendar-shares?access_token=%s";
    }

    /** user id, token: the people whose calendars are shared with the user */
    public String getSharedCalendarsUrl() {
        return verifyW6sApiUrl() + "users/%s/shared-calendars?access_token=%s";
    }

    /** token: POST makes a channel (the user its owner) */
    public String getChannelsUrl() {
        return verifyW6sApiUrl() + "channels?access_token=%s";
    }

    /** path under channels/ (e.g. "ch-1/members"), token: a channel's detail, members, settings, ... */
    public String getChannelUrl() {
        return verifyW6sApiUrl() + "channels/%s?access_token=%s";
    }

    /** user id, chat id, chat type, chat domain, token: GET the user's settings of that chat */
    public String getConversationSettingUrl() {
        return verifyW6sApiUrl() + "users/%s/conversations/%s/settings?type=%s&domain_id=%s&access_token=%s";
    }

    /** user id, token: POST changes the user's settings of the chat the body names */
    public String getConversationSettingsUrl() {
        return verifyW6sApiUrl() + "users/%s/conversations/settings?access_token=%s";
    }

    /** token: GET lists the user's favourites, POST keeps a message as one */
    public String getFavoritesUrl() {
        return verifyW6sApiUrl() + "favorites?access_token=%s";
    }

    /** id, token: POST deletes that favourite of the user */
    public String getFavoriteDeleteUrl() {
        return verifyW6sApiUrl() + "favorites/%s/delete?access_token=%s";
    }

    /** token: POST makes a discussion (group chat) of the user and the members it names */
    public String getDiscussionsUrl() {
        return verifyW6sApiUrl() + "discussions?access_token=%s";
    }

    /** discussion id, token: a discussion the user is a member of; POST changes its name */
    public String getDiscussionUrl() {
        return verifyW6sApiUrl() + "discussions/%s?access_token=%s";
    }

    /** user id, token: the tasks the user takes part in; POST makes one */
    public String getUserTasksUrl() {
        return verifyW6sApiUrl() + "users/%s/tasks?access_token=%s";
    }

    /** task id, role (assignees, followers, collaborators), token: POST adds people in the role, POST to .../remove takes them out */
    public String getTaskMembersUrl() {
        return verifyW6sApiUrl() + "tasks/%s/%s?access_token=%s";
    }

    /** task id, token: a task the user takes part in */
    public String getTaskUrl() {
        return verifyW6sApiUrl() + "tasks/%s?access_token=%s";
    }

    /** schedule id, token: a schedule the user made or takes part in */
    public String getScheduleUrl() {
        return verifyW6sApiUrl() + "schedules/%s?access_token=%s";
    }

    /** domain id, token: the launcher icon plans of the domain */
    public String getLauncherIconPlansUrl() {
        return verifyW6sApiUrl() + "launcher-icons?domain_id=%s&access_token=%s";
    }

    /** QR code id, token: a QR login (PC login) code scanned on this device; POST confirms or cancels it */
    public String getQrLoginUrl() {
        return verifyW6sApiUrl() + "qr-logins/%s?access_token=%s";
    }

    /** token: POST has the server send a meeting's invitation card in the user's name */
    public String getMeetingInviteMessagesUrl() {
        return verifyW6sApiUrl() + "meetings/invite-messages?access_token=%s";
    }

    private static String withSlash(String url) {
        String value = url == null ? "" : url.trim();
        return value.isEmpty() || value.endsWith("/") ? value : value + "/";
    }
}
