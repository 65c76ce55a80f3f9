package com.norsaria.utils;

import android.util.Patterns;

/**
 * Text checks.
 */
public class StringUtils {

    /**
     * Tells whether a text is a well-formed e-mail address.
     *
     * @param target the text, may be null.
     * @return false for null, else whether it matches Patterns.EMAIL_ADDRESS.
     */
    public static boolean isValidEmail(CharSequence target) {
        // matches() needs the whole text to match, so spaces around an address make it invalid.
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
