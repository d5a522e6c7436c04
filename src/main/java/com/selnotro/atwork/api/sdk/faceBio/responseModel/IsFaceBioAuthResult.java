package com.selnotro.atwork.api.sdk.faceBio.responseModel;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/** Whether an account logs in by face, and the ticket its face agreement is signed with. */
public class IsFaceBioAuthResult extends BasicResponseJSON {

    @SerializedName("result")
    public Status result;

    public static class Status {

        @SerializedName("enabled")
        private boolean enabled;

        /** The user signed the face login agreement. */
        @SerializedName("biological_auth_enable")
        private boolean biologicalAuthEnable;

        @SerializedName("ticket")
        private String ticket;

        public boolean getEnabled() {
            return enabled;
        }

        public boolean getBiologicalAuthEnable() {
            return biologicalAuthEnable;
        }

        public String getTicket() {
            return ticket;
        }
    }
}
