/*
 * Reads the stream to its end in 8192-byte chunks and feeds each chunk into an MD5 digest. It then
 * writes each of the 16 digest bytes as two hex digits, giving 32 characters. The stream is not
 * closed here; closing it stays with the caller.
 */
package com.tormelin.changdulib.util.digest;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a stream, as lower-case hex; null when the stream fails.
 */
public class Md5Digest {

    public String digest(InputStream in) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md5.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                // The "& 0xff" turns a signed byte such as -1 into 255, which prints as "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
