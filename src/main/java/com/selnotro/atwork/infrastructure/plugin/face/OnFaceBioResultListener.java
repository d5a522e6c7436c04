package com.selnotro.atwork.infrastructure.plugin.face;

/** Told the answer of a face service request, or why it failed. */
public interface OnFaceBioResultListener<T> {

    void onSuccess(T result);

    void onFailure(int errorCode, String errorMsg);
}
