/*
 * Static string, reflection and signing-certificate helpers; both certificate methods share one
 * private SHA-1 digest of the package's first signature and differ only in how they encode its 20
 * bytes.
 */
package com.brirator.core.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.security.MessageDigest;

/**
 * Holds the one body of gTrim, cutLastComma and isClazzExist; MailUtil and DeviceUtil extend it.
 */
public class Utils {

    /**
     * Removes all whitespace, also inside the value (multi-line XML lists). null gives "".
     */
    public static String gTrim(String s) {
        // \s matches spaces, tabs and line breaks, so " a, b\n" gives "a,b".
        return s == null ? "" : s.replaceAll("\\s", "");
    }

    /**
     * Drops one trailing comma. null gives "".
     */
    public static String cutLastComma(String s) {
        if (s == null) {
            return "";
        }
        // Only one comma goes: "a,b,," gives "a,b,".
        return s.endsWith(",") ? s.substring(0, s.length() - 1) : s;
    }

    public static boolean isClazzExist(String className) {
        try {
            // When the class is found, forName also runs its static initializer; an error thrown
            // there is an Error, which this catch does not handle.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static byte[] certSha1(Context context) throws Exception {
        // Only the first signature is used, and a failure such as a missing package is thrown on
        // to the public methods, which return "".
        byte[] cert = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
        return MessageDigest.getInstance("SHA-1").digest(cert);
    }

    /**
     * Signing certificate SHA-1 as colon-separated upper-case hex; "" when unavailable.
     */
    public static String getSHA1(Context context) {
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : certSha1(context)) {
                // Two hex digits for each byte with a colon before all but the first, so the bytes
                // 0x0A and 0xFF give "0A:FF".
                builder.append(builder.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Base64 of the certificate SHA-1 (the Facebook key hash); "" when unavailable.
     */
    public static String getKeyHash(Context context) {
        try {
            // NO_WRAP keeps the 28-character result on one line, with no trailing newline.
            return Base64.encodeToString(certSha1(context), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
