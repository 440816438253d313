package com.lanroto.impact.util;

import java.util.regex.Pattern;

/**
 * E-mail address helpers.
 */
public final class EMailAddress {

    private static final Pattern ADDRESS =
            Pattern.compile("[A-Za-z0-9!#$%&'*+/=?^_`{|}~.-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*");

    private EMailAddress() {
    }

    /**
     * @return true if the text is one address or a comma separated list of addresses, such as
     *         "a@x, b@y"; false for empty text or an empty list item
     */
    public static boolean validate(String text) {
        if (text == null) {
            return false;
        }
        for (String address : text.split(",", -1)) {
            if (!ADDRESS.matcher(address.trim()).matches()) {
                return false;
            }
        }
        return true;
    }
}
