/*
 * Computes the MD5 digest used to sign translation requests and returns it as lowercase hex text.
 */
package com.github.clans.fab.cwwang.uitils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 百度翻译接口的签名
 */
public class BaiduTranslateDemo {
    /**
     * UTF-8 字符串的MD5，小写十六进制
     */
    public static String stringToMD5(String str) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff stops negative bytes from printing sign-extended, and %02x
                // pads each byte, so each of the 16 bytes gives exactly two characters, 32 in all;
                // byte -1 becomes 255 and prints "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // 每个Java平台都有MD5
            throw new IllegalStateException(e);
        }
    }
}
