package com.selnotro.atwork.infrastructure.support;

public class EncryptConfig extends BaseConfig {

    /** Encrypted cache files keep their plain names. */
    public boolean isRevertNamePure = false;
}
