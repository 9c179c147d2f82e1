/*
 * Turns text into hex parts for file names, either one way through MD5 or reversibly from the
 * text's UTF-8 bytes.
 */
package com.taltalia.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names for files made from ids. Both forms hold only hex digits, so they are safe in file names
 * and never contain the '_' and '.' that separate the parts of a name.
 */
public class HashUtils {

    /**
     * MD5 of the text as hex: the same text always gives the same name.
     */
    public static String digest(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // String.valueOf turns null into the word null, so null and that word give the same
            // name; the result is always 32 hex digits.
            return HexUtils.encode(md5.digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The UTF-8 bytes of the text as hex, so the text can be read back from the name.
     */
    public static String encodeName(String text) {
        // Each UTF-8 byte becomes two digits, so three bytes of text give six; HexUtils.decode
        // reverses it.
        return HexUtils.encode(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
    }
}
