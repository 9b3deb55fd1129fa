/*
 * Hashes to 32 hex characters, two per byte of the 16-byte digest, and rethrows any checked
 * failure as IllegalStateException.
 */
package cn.velvinor.service.util;

import java.security.MessageDigest;

public class Md5Utils {
    /** Lower-case hex MD5 of the UTF-8 bytes of s. */
    public static String getMD5String(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // Masking with 0xff turns the signed byte into 0 to 255 so %02x prints exactly two
            // digits; byte -1 becomes ff, and byte 5 becomes 05.
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
