/*
 * Checks whether an installed package's signing certificates match one expected fingerprint.
 * getSignatureDigest feeds each signature of the package, in the order the package manager returns
 * them, into one SHA-256 digest. bytesToHex turns that digest into uppercase hex, and
 * verifySignature compares the result with a fixed constant. A missing package or unavailable
 * algorithm yields text that cannot match, so the check returns false.
 */
package com.evmerel.cloud.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureVerifier {

    public static boolean verifySignature(String packageName, Context context) {
        // The comparison is case-sensitive, which is why bytesToHex uppercases its output.
        return "BCC35D4D3606F154F0402AB7634E8490C0B244C2675C3C6238986987024F0C02".equals(getSignatureHex(packageName, context));
    }

    private static String bytesToHex(byte[] bytes) {
        String result = "";
        String temp;
        // A null digest becomes this text, which never equals the expected fingerprint.
        if (bytes == null) {
            return "input is null";
        }
        for (int i = 0; i < bytes.length; i += 1) {
            // Masking with 0xFF maps a negative byte into 0–255, so -1 becomes "ff" rather than
            // "ffffffff". Single-digit results get a leading zero, so 10 becomes "0a".
            temp = Integer.toHexString(bytes[i] & 0xFF);
            if (temp.length() == 1) {
                result = result + "0" + temp;
            } else {
                result = result + temp;
            }
        }
        return result.toUpperCase();
    }

    private static byte[] getSignatureDigest(String packageName, Context context) {
        MessageDigest msgDigest = null;
        try {
            msgDigest = MessageDigest.getInstance("SHA-256");
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] sigs = packageInfo.signatures;
            // All signatures are hashed together, so a package with several signers gets one
            // combined digest rather than one digest per signer.
            for (Signature sig : sigs) {
                msgDigest.update(sig.toByteArray());
            }
            return msgDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Either caught failure falls through to null, which bytesToHex turns into non-matching
        // text.
        return null;
    }

    private static String getSignatureHex(String packageName, Context context) {
        byte[] sigDig = getSignatureDigest(packageName, context);
        return bytesToHex(sigDig);
    }
}
