package com.eldalia.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SecureUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private SecureUtil() {
    }

    /**
     * "0aff" gives {0x0a, (byte) 0xff}. A trailing odd digit is ignored; a character that is not a
     * hex digit throws IllegalArgumentException.
     */
    public static byte[] hexStringToByteArray(String hex) {
        final byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            final int hi = Character.digit(hex.charAt(2 * i), 16);
            final int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("Not a hex string: " + hex);
            }
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return bytes;
    }

    private static String byteArrayToHexString(byte[] bytes) {
        final char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[2 * i] = HEX[(bytes[i] >> 4) & 0x0f];
            chars[2 * i + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(chars);
    }

    /**
     * The registration challenge: the lower-case hex SHA-256 digest of the request's values joined
     * by '|', so the server can check that the values it received belong together.
     */
    public static String createChallenge(String alias, String resolution, String appVersion,
            String vendor, String uid, String productId) {
        final String joined = alias + "|" + resolution + "|" + appVersion + "|" + vendor + "|" + uid
                + "|" + productId;
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return byteArrayToHexString(digest.digest(joined.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
