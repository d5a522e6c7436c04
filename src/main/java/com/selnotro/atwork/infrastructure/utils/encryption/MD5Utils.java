/*
 * Streams a file through MD5 in 64 KiB chunks and returns the digest as 32 lower-case hex
 * characters, or "" on failure.
 */
package com.selnotro.atwork.infrastructure.utils.encryption;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** MD5 digests as lower-case hex. */
public final class MD5Utils {

    private MD5Utils() {
    }

    /** The digest of the file's bytes; "" when the file can't be read. */
    public static String getDigestHex(String filePath) {
        if (filePath == null) {
            return "";
        }
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[64 * 1024];
            // Loops until read returns -1, hashing only the n bytes filled on each pass.
            for (int n; (n = in.read(buffer)) > 0; ) {
                md5.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                // The formatter reads a negative byte as unsigned, so -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
