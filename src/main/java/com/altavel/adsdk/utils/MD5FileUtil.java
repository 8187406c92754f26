/*
 * Computes a file's MD5 by streaming it through MessageDigest in 8 KB chunks and then formatting
 * the 16 digest bytes as 32 hex characters.
 */
package com.altavel.adsdk.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5FileUtil {
    /**
     * The file's MD5 as lower-case hex.
     */
    public static String getFileMD5String(String path) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 provider is rethrown as IOException, so callers handle one checked
            // exception type.
            throw new IOException(e);
        }
        InputStream is = new FileInputStream(path);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } finally {
            is.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // b & 0xff turns a negative byte such as -1 into 255, printed as ff; %02x pads 5 to
            // 05, so each byte is two characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
