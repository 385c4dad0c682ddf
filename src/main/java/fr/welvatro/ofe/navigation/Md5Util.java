/*
 * Hashes a string's bytes with MD5 and writes the digest as 32 lower-case hex digits.
 */
package fr.welvatro.ofe.navigation;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 hex digest of a string, used as a cache key.
 */
public final class Md5Util {

    private Md5Util() { }

    /**
     * Lower-case hex, two digits per byte: "a" gives "0cc175b9c0f1b6a831c399e269772661".
     */
    public static String md5(String in) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        // getBytes uses the platform default charset, so non-ASCII text is hashed in that
        // encoding.
        byte[] hash = digest.digest(in.getBytes());
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < hash.length; i++) {
            // Adding 0x100 forces three hex digits, and substring(1) keeps the last two: byte 0x0c
            // gives 268, then "10c", then "0c".
            result.append(Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1));
        }
        return result.toString();
    }
}
