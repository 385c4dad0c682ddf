/*
 * Holds a single string value that is set by the constructor and read back through getValue.
 */
package fr.welvatro.ofe.auth;

public final class Token {

    private String value;
    private String extra;

    public Token(String value) {
        this.value = value;
        this.extra = null;
    }

    public final String getValue() {
        return value;
    }

}
