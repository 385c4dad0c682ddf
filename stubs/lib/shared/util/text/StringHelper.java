package lib.shared.util.text;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for an outside text helper library: the members the hybrid-app library calls.
 */
public final class StringHelper {

    /**
     * Concatenates the parts with no separator; a null part adds nothing.
     */
    public static String join(String[] parts) {
        return StringUtils.join(parts);
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean isEqual(String a, String b) {
        return StringUtils.equals(a, b);
    }

    /**
     * True when the whole of str matches the regular expression pattern.
     */
    public static boolean matches(String str, String pattern) {
        return str != null && Pattern.matches(pattern, str);
    }
}
