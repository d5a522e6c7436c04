package com.selnotro.atwork.api.sdk.net;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * One HTTP exchange: the HTTP status, the answer text ({@link #result}) and, once parsed, the
 * answer object ({@link #resultResponse}). Net success is an HTTP 2xx answer; request success
 * also needs a parsed answer with status 0.
 */
public class HttpResult {

    /** HTTP status code, -1 when no answer came. */
    public int httpStatusCode = -1;

    /** The answer text. */
    public String result;

    public BasicResponseJSON resultResponse;

    /** Set when the request could not be made or read. */
    public String error;

    public HttpResult result(BasicResponseJSON response) {
        this.resultResponse = response;
        return this;
    }

    public HttpResult exception(String error) {
        this.error = error;
        return this;
    }

    public boolean isNetSuccess() {
        return error == null && httpStatusCode >= 200 && httpStatusCode < 300;
    }

    public boolean isRequestSuccess() {
        return isNetSuccess() && resultResponse != null && resultResponse.getStatus() == 0;
    }
}
