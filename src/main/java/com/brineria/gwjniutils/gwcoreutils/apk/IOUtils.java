/*
 * Declares native encrypt and decrypt of byte arrays; their native library must already be loaded
 * before either is called.
 */
package com.brineria.gwjniutils.gwcoreutils.apk;

public class IOUtils {
    public static native byte[] encrypt(byte[] rawdata);
    public static native byte[] decrypt(byte[] raw);
}
