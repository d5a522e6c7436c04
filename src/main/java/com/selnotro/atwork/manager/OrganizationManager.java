package com.selnotro.atwork.manager;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.modules.organization.event.OrganizationEventDispatcher;
import com.selnotro.atwork.modules.organization.invite.service.OrganizationInvitePreflightCallback;
import com.selnotro.atwork.modules.organization.invite.service.OrganizationInviteService;
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationPreflightResult;

import java.io.Serializable;
import java.util.List;

/**
 * The organizations of the logged-in user: fetched from the server (each with the user's role),
 * and which of them is the current one.
 */
public class OrganizationManager {

    private static final OrganizationManager INSTANCE = new OrganizationManager();

    public static OrganizationManager getInstance() {
        return INSTANCE;
    }

    /** One organization of the user's and the user's role in it ("admin" or "member"). */
    public static class Organization implements Serializable {
        @SerializedName("org_code")
        public String mOrgCode;

        @SerializedName("name")
        public String mName;

        @SerializedName("role")
        public String mRole;

        /** The organisation's root node in its tree (the organisation code on this server). */
        @SerializedName("id")
        public String mId = "";

        @SerializedName("settings")
        public OrganizationSettingsManager.OrganizationSettings mSettings;

        public boolean isMeAdmin(Context context) {
            return "admin".equals(mRole);
        }

        /** The user's current organisation as far as it is known here: its code, its root node. */
        public static Organization current(Context context) {
            Organization organization = new Organization();
            organization.mOrgCode = PersonalShareInfo.getInstance().getCurrentOrg(context);
            organization.mId = organization.mOrgCode;
            return organization;
        }

        /** The name shown in the app's language (the server gives one). */
        public String getNameI18n(Context context) {
            return mName;
        }
    }

    public interface OnCurrentOrgListener {
        void onResult(Organization organization);
    }

    public interface OnLocalOrganizationsListener {
        /** objects[0]: the organizations; the whole result null when they can't be had. */
        void onResult(Object... objects);
    }

    /** The current organization among the user's (on the main thread); not told when there is none. */
    public void getLocalCurrentOrg(Context context, OnCurrentOrgListener listener) {
        getLocalOrganizations(context, objects -> {
            if (objects == null) {
                return;
            }
            String current = PersonalShareInfo.getInstance().getCurrentOrg(context);
            for (Object organization : (List<?>) objects[0]) {
                if (current.equals(((Organization) organization).mOrgCode)) {
                    listener.onResult((Organization) organization);
                }
            }
        });
    }

    /** The user's organizations, asked of the server in the background, told on the main thread. */
    public void getLocalOrganizations(Context context, OnLocalOrganizationsListener listener) {
        Context appContext = context.getApplicationContext();
        new Thread(() -> {
            List<Organization> organizations = queryOrganizationsSync(appContext);
            com.w6s.W6sKt.getUiHandler().post(() -> listener.onResult(organizations == null ? null : new Object[]{organizations}));
        }, "local-organizations").start();
    }

    public interface OnQueryOrgListener {
        void onResult(List<Organization> organizations);
    }

    /** The user's organizations a page can be shared into the moments of, told on the main thread (empty when none can be had). */
    public void queryOrgLocalHavingCircle(Context context, OnQueryOrgListener listener) {
        getLocalOrganizations(context, objects -> {
            List<Organization> organizations = new java.util.ArrayList<>();
            if (objects != null) {
                for (Object organization : (List<?>) objects[0]) {
                    organizations.add((Organization) organization);
                }
            }
            listener.onResult(organizations);
        });
    }

    static class OrganizationsResponse extends BasicResponseJSON {
        @SerializedName("result")
        List<Organization> result;
    }

    /** What an organization update check found; sent with EVENT_ORGANIZATION_CHECK_UPDATE. */
    public static class CheckOrgUpdateResult implements Serializable {
    }

    /** The user's organizations as the server lists them; null when it can't be asked. */
    public List<Organization> queryOrganizationsSync(Context context) {
        LoginUserInfo loginUserInfo = LoginUserInfo.getInstance();
        String url = String.format(UrlConstantManager.getInstance().getUserOrganizationsUrl(),
                loginUserInfo.getLoginUserId(context), loginUserInfo.getLoginUserAccessToken(context));
        HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url, null, null);
        if (!httpResult.isNetSuccess()) {
            return null;
        }
        OrganizationsResponse response = NetGsonHelper.fromNetJson(httpResult.result, OrganizationsResponse.class);
        return response == null || response.getStatus() != 0 ? null : response.result;
    }

    /**
     * In the background: the current organization stays while the user is still in it, else the
     * first of the user's becomes current (EVENT_ORGANIZATION_CURRENT_CHANGED); then the current
     * one's invite right is asked for again (the invite entries and routes read it).
     */
    public void checkOrganizations(Context context) {
        Context appContext = context.getApplicationContext();
        new Thread(() -> {
            List<Organization> organizations = queryOrganizationsSync(appContext);
            if (organizations == null) {
                return;
            }
            PersonalShareInfo shareInfo = PersonalShareInfo.getInstance();
            String current = shareInfo.getCurrentOrg(appContext);
            boolean stillIn = false;
            for (Organization organization : organizations) {
                OrganizationSettingsManager.getInstance().updateOrganizationSettings(organization.mOrgCode, organization.mSettings);
                shareInfo.setDocCustomerVolumeEnable(appContext, organization.mOrgCode, organization.mSettings != null && organization.mSettings.mDocCustomerVolumeEnable);
                stillIn |= organization.mOrgCode != null && organization.mOrgCode.equals(current);
            }
            if (!stillIn) {
                current = organizations.isEmpty() ? "" : organizations.get(0).mOrgCode;
                shareInfo.setCurrentOrg(appContext, current);
                OrganizationEventDispatcher.dispatchOrganizationCurrentChangedEvent(appContext);
            }
            if (!current.isEmpty()) {
                OrganizationInviteService.refreshPreflightAsync(current, new OrganizationInvitePreflightCallback() {
                    @Override
                    public void onSuccess(OrganizationPreflightResult result) {
                    }

                    @Override
                    public void onFailure(Throwable error) {
                    }
                });
            }
        }, "organizations").start();
    }
}
