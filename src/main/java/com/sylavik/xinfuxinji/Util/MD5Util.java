/*
 * Computes an MD5 hash of a UTF-8 string as lowercase hex.
 */
package com.sylavik.xinfuxinji.Util;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * 32位小写MD5
     */
    public static String md5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The mask turns a negative byte such as -1 into 255, written as "ff", so each of
                // the 16 bytes gives two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Checked exceptions become unchecked, so callers need no try block.
            throw new RuntimeException(e);
        }
    }
}
