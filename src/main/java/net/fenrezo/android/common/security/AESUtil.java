/*
 * Encrypts text with AES in ECB mode and decrypts Base64 text with AES in CBC mode using a
 * caller-given IV. Keys, the IV and all text use UTF-8 bytes.
 */
package net.fenrezo.android.common.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the key's UTF-8 bytes (16 bytes for AES-128); cipher text travels as Base64 without
 * line breaks.
 */
public class AESUtil {

    /**
     * AES/ECB/PKCS5Padding.
     */
    public static String encrypt(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes must be 16, 24 or 32 long, or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * AES/CBC/PKCS5Padding with the given initialisation vector.
     */
    public static String decrypt(String base64Content, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // CBC needs an IV of exactly 16 bytes, or init throws.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        // Base64.DEFAULT also accepts input that contains line breaks.
        byte[] decrypted = cipher.doFinal(Base64.decode(base64Content, Base64.DEFAULT));
        return new String(decrypted, StandardCharsets.UTF_8);
    }
}
