/*
 * Holds one token String in a package-private field, so code in the same package can read it
 * directly.
 */
package org.ixvato.live.model;

public class TokenModle {
    String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
