package com.ixvoza.frt.utility;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with a 16-byte key taken from the SHA-256 of the key string. The stored
 * form is the Base64 text of the cipher bytes; callers read it back with
 * Base64.decode(stored.getBytes("UTF-16LE"), DEFAULT), which skips the zero bytes of UTF-16LE, and
 * pass the cipher bytes to decrypt.
 */
public class AesHelper {

    public static String encrypt(String key, String text) throws Exception {
        // ECB takes no IV, so the key string is all that encrypt and decrypt share.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * Takes the raw cipher bytes, not the stored Base64 text.
     */
    public static String decrypt(String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
        return new String(cipher.doFinal(data), "UTF-8");
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        // Keeps the first 16 of the 32 digest bytes, so the key is AES-128 for any key string.
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }
}
