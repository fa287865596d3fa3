/*
 * Symmetric encryption helpers for request and response bodies. Both directions derive the same
 * key from the key string, and aesDecrypt expects exactly the layout that aesEncrypt produces.
 * Cipher and encoding exceptions are passed on to the caller.
 */
package com.obnofen.api.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求体和响应体的加解密：AES/CBC/PKCS5Padding，密钥为密钥串的MD5，
 * 随机IV放在密文前，整体Base64编码
 */
public class AESCrypt {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    public static String aesEncrypt(String text, String key) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh random IV on each call means the same text and key produce different output
        // every time.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // copyOf keeps the IV and zero-fills the remaining space, which arraycopy then fills with
        // ciphertext. For example, 5 bytes of text pad to 16 bytes of ciphertext, giving 32 bytes
        // in total and 44 Base64 characters.
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String aesDecrypt(String text, String key) throws Exception {
        byte[] data = Base64.decode(text, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV is taken from the first 16 bytes; input shorter than that makes IvParameterSpec
        // throw before any decryption happens.
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key), new IvParameterSpec(data, 0, IV_LENGTH));
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec keySpec(String key) throws Exception {
        // An MD5 digest is always 16 bytes, so the key is AES-128 whatever the length of the key
        // string.
        byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
