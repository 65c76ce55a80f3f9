package com.norsaria.utils;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Device identifier and hashing.
 */
public class SecureUtils {

    /**
     * Returns the ANDROID_ID of the device.
     *
     * @param context Context.
     * @return the id.
     */
    public static String getAndroidID(Context context) {
        // Since Android 8.0 the value differs per app signing key and per user, so other apps see
        // other ids.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * MD5 of the UTF-8 bytes of a text.
     *
     * @param text the text.
     * @return 32 lower-case hexadecimal digits.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the number non-negative, and %032x restores leading zeros that the
            // number drops; a digest starting with 0x0f still gives 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected; it is rethrown
            // unchecked so callers need no throws.
            throw new IllegalStateException(e);
        }
    }
}
