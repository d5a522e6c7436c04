package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

/** The IM endpoint the server last gave this device (host, port and secret), kept across starts. */
public class EndPointInfo {

    private static final String SP_ENDPOINT = "sp_im_endpoint";
    private static final String KEY_ENDPOINT = "endpoint";

    private static final EndPointInfo INSTANCE = new EndPointInfo();

    public static EndPointInfo getInstance() {
        return INSTANCE;
    }

    /** An endpoint as the server answers it. */
    public static class Endpoint {
        @SerializedName("session_host")
        public String sessionHostCheckConfig;

        @SerializedName("session_port")
        public String sessionPortCheckConfig;

        @SerializedName("secret")
        public String mSecret;

        @SerializedName("client_ip")
        public String clientIp;

        @Override
        public String toString() {
            // the secret stays out of the logs
            return "Endpoint{" + sessionHostCheckConfig + ":" + sessionPortCheckConfig + "}";
        }
    }

    /** The kept endpoint; null when none. */
    public Endpoint getCurrentEndpointInfo(Context context) {
        return PreferencesUtils.getObject(context, SP_ENDPOINT, KEY_ENDPOINT, Endpoint.class);
    }

    public void setCurrentEndpointInfo(Context context, Endpoint endpoint) {
        PreferencesUtils.putObject(context, SP_ENDPOINT, KEY_ENDPOINT, endpoint);
    }

    public void clear(Context context) {
        PreferencesUtils.clear(context, SP_ENDPOINT);
    }
}
