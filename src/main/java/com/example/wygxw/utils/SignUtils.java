package com.example.wygxw.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing and the encoding of secret fields. The sign is the MD5 (lowercase hex) of the
 * parameters sorted by key as "key=value" joined with "&", leaving out "sign" and null values.
 * encrypt/decrypt turn a secret field (password, partner id) into Base64 of its UTF-8 bytes and back.
 */
public class SignUtils {
    private static volatile SignUtils instance;

    public static SignUtils getInstance() {
        if (instance == null) {
            synchronized (SignUtils.class) {
                if (instance == null) {
                    instance = new SignUtils();
                }
            }
        }
        return instance;
    }

    public String getSign(Map<String, ?> params) {
        StringBuilder text = new StringBuilder();
        // TreeMap sorts keys in case-sensitive String order (uppercase before lowercase) and
        // throws NullPointerException on a null key. Example: {b=2, a=1, sign=x} signs "a=1&b=2".
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(params).entrySet()) {
            // Null values are left out, but empty strings stay as "key=".
            if ("sign".equals(entry.getKey()) || entry.getValue() == null) {
                continue;
            }
            if (text.length() > 0) {
                text.append('&');
            }
            // Values go in through their toString, not URL-encoded.
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return md5(text.toString());
    }

    public String encrypt(String text) {
        if (text == null) {
            return null;
        }
        // NO_WRAP keeps long values on one line with no line breaks.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public String decrypt(String text) {
        if (text == null) {
            return null;
        }
        // Input that is not Base64 makes decode throw IllegalArgumentException.
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes to two hex digits, giving 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
