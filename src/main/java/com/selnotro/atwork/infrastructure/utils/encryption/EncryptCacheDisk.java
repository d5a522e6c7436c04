package com.selnotro.atwork.infrastructure.utils.encryption;

/** The encrypted file cache: how the encrypted copies are named. */
public class EncryptCacheDisk {

    private static final EncryptCacheDisk INSTANCE = new EncryptCacheDisk();

    /** Encrypted copies keep the plain file name (no encryption suffix). */
    public boolean isRevertNamePure = false;

    public static EncryptCacheDisk getInstance() {
        return INSTANCE;
    }
}
