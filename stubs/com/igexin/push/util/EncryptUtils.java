// Stand-in for the push SDK's encryption of stored values (the SDK is not served): AES with the
// stand-in's own key.
package com.igexin.push.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {
    private static final byte[] KEY = "stand-in-key-16b".getBytes();

    public static byte[] getBytesEncrypted(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
