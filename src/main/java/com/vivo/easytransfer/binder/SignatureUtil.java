/*
 * Computes a SHA-256 over a package's signing certificates and compares its uppercase hex form
 * with two fixed values, for the binder's caller check. isTrustedPackage also requires the package
 * name to begin with a fixed prefix, and a null name fails.
 */
package com.vivo.easytransfer.binder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class SignatureUtil {
    private static final String TRUSTED_SIGNATURE_HASH_1 = "BCC35D4D3606F154F0402AB7634E8490C0B244C2675C3C6238986987024F0C02";
    private static final String TRUSTED_SIGNATURE_HASH_2 = "FBB225BA96F7B3748C7A84B906F1E76C73AB304F6655EC688191E6C03C8243EF";

    SignatureUtil() {
    }

    static String getPackageSignatureHash(String packageName, Context context) {
        return bytesToHex(computeSignatureDigest(packageName, context));
    }

    /**
     * Two uppercase hex digits per byte, zero-padded: the bytes 0x0A and 0xFF give "0AFF". A null
     * digest gives a text that matches neither expected value.
     */
    private static String bytesToHex(byte[] input) {
        if (input == null) {
            return "input is null";
        }
        String output = "";
        for (int i = 0; i < input.length; i++) {
            int v = input[i] & 255;
            String hv = Integer.toHexString(v);
            if (hv.length() == 1) {
                output = output + "0";
            }
            output = output + hv;
        }
        return output.toUpperCase();
    }

    public static boolean isTrustedPackage(String packageName, String signatureHash) {
        if (packageName == null || !packageName.startsWith("com.vivo.easyshare")) return false;
        // The hash must equal one of two 64-digit uppercase values exactly, and the comparison is
        // case-sensitive.
        return signatureHash.equals("BCC35D4D3606F154F0402AB7634E8490C0B244C2675C3C6238986987024F0C02") || signatureHash.equals("FBB225BA96F7B3748C7A84B906F1E76C73AB304F6655EC688191E6C03C8243EF");
    }

    private static byte[] computeSignatureDigest(String packageName, Context context) {
        try {
            // Every signature's bytes feed one digest in array order, so a package with several
            // signatures hashes differently from any one of them alone.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            Signature[] signatures = context.getPackageManager().getPackageInfo(packageName, 64).signatures;
            for (Signature signature : signatures) {
                digest.update(signature.toByteArray());
            }
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
