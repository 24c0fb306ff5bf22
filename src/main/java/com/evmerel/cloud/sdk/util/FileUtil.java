/*
 * Computes a file's MD5 digest by streaming the file through MessageDigest in 1024-byte chunks and
 * returns it as a lowercase hexadecimal string. It returns null when the path is not an existing
 * regular file, or when opening or reading fails.
 */
package com.evmerel.cloud.sdk.util;

import app.log.TaggedLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileUtil {


    public static String getFileMD5(File file) {
        if (!file.exists() || !file.isFile()) {
            TaggedLog.warn("FileUtil", "getFileMD5, file not exist, return");
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // in stays null if getInstance or the FileInputStream constructor threw, so close is
            // attempted only for a stream that was opened.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    TaggedLog.errorWithThrowable("FileUtil", "inputStream close IOException:", e);
                }
            }
        }
        // Signum 1 reads the digest bytes as a non-negative number, so toString(16) gives plain
        // hex digits with no sign; for example, bytes 0x01 0xAB give "1ab".
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(16);
    }
}
