package com.selnotro.atwork.infrastructure.plugin.face;

/** Told how a face capture ended when it gives no photo; a listener overrides what it needs. */
public interface OnFaceBioDetectListener {

    default void onDetectFail(int errorCode, String errorMsg) {
    }
}
