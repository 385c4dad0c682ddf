package lib.common.text.util;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for the text helper its callers import (account forms, offer list): emptiness checks
 * handed on to commons-lang3, and the check of a person's name.
 */
public final class StringChecks {

    private StringChecks() {
    }

    /** Null or "". */
    public static boolean isEmpty(String text) {
        return StringUtils.isEmpty(text);
    }

    /** Not null and not only white space. */
    public static boolean hasText(String text) {
        return StringUtils.isNotBlank(text);
    }

    /** Letters (accented ones too), spaces, hyphens and apostrophes, starting with a letter. */
    public static boolean isValidName(String name) {
        return name != null && name.matches("\\p{L}[\\p{L} '-]*");
    }
}
