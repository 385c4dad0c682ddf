/*
 * Checks the form of an e-mail address with the platform's EMAIL_ADDRESS pattern.
 */
package fr.welvatro.ofe.navigation;

import android.util.Patterns;

/**
 * Checks the form of an e-mail address.
 */
public final class EmailValidator {

    private EmailValidator() { }

    /**
     * False for null; otherwise whether the whole text is an address such as "jean@example.com".
     */
    public static boolean isValidEmail(CharSequence email) {
        // matches, unlike find, fails on surrounding text, so an address with a leading space is
        // rejected.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
