package org.lanvobex.waiterkasirpintar.config;

import java.util.regex.Pattern;

/**
 * Input checks for the forms.
 */
public class RegexInput {

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * True when the text is a whole email address such as name@shop.co.id.
     */
    public boolean EmailValidator(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
