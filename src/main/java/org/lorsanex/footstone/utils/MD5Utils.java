/*
 * Hashes the UTF-8 bytes of a string with MessageDigest MD5 and renders the 16 digest bytes as 32
 * lowercase hex characters. null hashes the same as "".
 */
package org.lorsanex.footstone.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5Utils {

    /**
     * 字符串 (UTF-8) 的 MD5, 32 位小写十六进制; null 按 "" 计算
     */
    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((str == null ? "" : str).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking gives 0 to 255, and %02x pads to two digits; for example, byte 10
                // becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Turns the checked exception into an unchecked one, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
