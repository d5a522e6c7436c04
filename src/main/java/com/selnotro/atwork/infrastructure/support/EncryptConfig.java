package com.selnotro.atwork.infrastructure.support;

public class EncryptConfig extends BaseConfig {

    /** Encrypted cache files keep their plain names. */
    public boolean isRevertNamePure = false;

    /** Pictures may be saved to the phone even with disk encryption on. */
    public boolean imageSaveIgnoringEncrypt = false;

    public boolean isImageSaveIgnoringEncrypt() {
        return imageSaveIgnoringEncrypt;
    }
}
