// Stand-in for the tech sdk library: digests of strings (UTF-8).
package com.valvotra.tech.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HexFormat;

public final class DigestHelper {

    private DigestHelper() {
    }

    /**
     * Base64 of the raw 16-byte MD5 (the Content-MD5 form).
     */
    public static String md5(String content) {
        return Base64.getEncoder().encodeToString(hash("MD5", content));
    }

    /**
     * Lower-case hex SHA-256.
     */
    public static String digest(String json) {
        return HexFormat.of().formatHex(hash("SHA-256", json));
    }

    private static byte[] hash(String algorithm, String s) {
        try {
            return MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5 and SHA-256.
            throw new IllegalStateException(e);
        }
    }
}
