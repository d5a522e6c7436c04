package com.selnotro.atwork.infrastructure.model.app;

import java.io.Serializable;

/** A bundle of an app (its main one opens it): whether the biometric lock guards it. */
public class AppBundles implements Serializable {

    public String appId = "";

    public boolean isNeedBioAuthProtect;

    public boolean isNeedBioAuthProtect() {
        return isNeedBioAuthProtect;
    }
}
