/*
 * Login failure that names both the rejected and the recommended authentication scheme, keeping
 * each for callers alongside the built message.
 */
package com.lanroto.impact.exception;

public class AuthenticationSchemeNotSupported extends GMLoginException {
    public static final String LOGIN_PASSWORD = "Username/Password";
    public static final String X509 = "X.509";

    private String currentScheme;
    private String recommendedScheme;

    public AuthenticationSchemeNotSupported(String currentScheme, String recommendedScheme) {
        // Passing X509 and LOGIN_PASSWORD yields "X.509 authentication is not allowed for this
        // account. Please login using Username/Password scheme."
        super(currentScheme + " authentication is not allowed for this account. "
            + "Please login using " + recommendedScheme
            + " scheme.");
        this.currentScheme = currentScheme;
        this.recommendedScheme = recommendedScheme;
    }

    public String getCurrentScheme() {
        return currentScheme;
    }

    public String getRecommendedScheme() {
        return recommendedScheme;
    }
}
