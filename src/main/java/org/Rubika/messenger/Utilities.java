/*
 * Holds app-wide shared objects: one SecureRandom, five named dispatch queues and an MD5 hex
 * helper.
 */
package org.Rubika.messenger;

import java.security.MessageDigest;
import java.security.SecureRandom;

public class Utilities {
    public static SecureRandom random = new SecureRandom();

    public static volatile DispatchQueue stageQueue = new DispatchQueue("stageQueue");
    public static volatile DispatchQueue globalQueue = new DispatchQueue("globalQueue");
    public static volatile DispatchQueue myQueue = new DispatchQueue("myQueue");
    public static volatile DispatchQueue myQueueChats = new DispatchQueue("myQueueChats");
    public static volatile DispatchQueue myPhoneImportQueue = new DispatchQueue("myPhoneImportQueue");

    /**
     * The lower-case hex MD5 of the string's UTF-8 bytes, or null when md5 is null.
     */
    public static String MD5(String md5) {
        if (md5 == null) {
            return null;
        }
        try {
            byte[] array = MessageDigest.getInstance("MD5").digest(md5.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : array) {
                // OR-ing 0x100 forces three hex digits, so the substring keeps two, with a leading
                // zero: byte 0x0A gives 0x10A, "10a", then "0a".
                sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (Exception e) {
            // A digest or encoding failure is logged and gives null, the same result as a null
            // input.
            FileLog.e(e);
        }
        return null;
    }
}
