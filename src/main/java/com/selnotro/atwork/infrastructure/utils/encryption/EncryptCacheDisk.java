package com.selnotro.atwork.infrastructure.utils.encryption;

/** The encrypted file cache: how the encrypted copies are named. */
public class EncryptCacheDisk {

    private static final EncryptCacheDisk INSTANCE = new EncryptCacheDisk();

    /** Encrypted copies keep the plain file name (no encryption suffix). */
    public boolean isRevertNamePure = false;

    public static EncryptCacheDisk getInstance() {
        return INSTANCE;
    }

    public interface OnOriginalFilePathListener {
        void onPath(String path);
    }

    /** The plain file of a cached path (the files are kept plain here, so the path itself). */
    public void getOriginalFilePathAndCheck(String path, boolean check, OnOriginalFilePathListener listener) {
        listener.onPath(path);
    }

    /** The plain file of a cached path. */
    public String getOriginalFilePathAndCheck(String path, boolean check) {
        String[] plain = new String[1];
        getOriginalFilePathAndCheck(path, check, p -> plain[0] = p);
        return plain[0];
    }
}
