/*
 * Computes an MD5 digest and returns it as lowercase hex text.
 */
package com.lanroto.impact.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digest helpers.
 */
public final class Digest {

    private Digest() {
    }

    /**
     * @return the MD5 digest of the text's UTF-8 bytes as 32 lowercase hex digits
     */
    public static String getMD5Digest(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Each byte gives two hex digits, high half first. The & 0xF drops the sign bits
                // that the shift keeps, so byte -1 (0xFF) gives "ff" and byte 10 gives "0a".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The checked exception becomes unchecked, so callers need not declare it.
            throw new IllegalStateException("MD5 is not supported");
        }
    }
}
