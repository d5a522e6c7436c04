package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;

/** A face login: the user's face result stands for the password (grant "face_bio"). */
public class LoginWithFaceBioRequest extends LoginPostJson {

    @SerializedName("additional_face_id")
    private final AdditionalFaceId additionalFaceId = new AdditionalFaceId();

    public LoginWithFaceBioRequest() {
        grantType = "face_bio";
    }

    public AdditionalFaceId getAdditionalFaceId() {
        return additionalFaceId;
    }

    /** What the face vendor returned with the result. */
    public static class AdditionalFaceId {

        @SerializedName("biz_token")
        private String bizToken;

        public void setBizToken(String bizToken) {
            this.bizToken = bizToken;
        }
    }
}
