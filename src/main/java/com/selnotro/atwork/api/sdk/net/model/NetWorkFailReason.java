package com.selnotro.atwork.api.sdk.net.model;

/**
 * Why a request failed: the business status (or -1 when no answer came), its message, and the raw
 * answer when there was one.
 */
public class NetWorkFailReason {

    private int errorCode = -1;

    private String errorMsg;

    private String causeByResult;

    public NetWorkFailReason() {
    }

    public NetWorkFailReason(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public NetWorkFailReason(int errorCode, String errorMsg, String causeByResult) {
        this(errorCode, errorMsg);
        this.causeByResult = causeByResult;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getCauseByResult() {
        return causeByResult;
    }
}
