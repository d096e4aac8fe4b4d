package utils;

/**
 * One name/value pair of an HTTP header or form body.
 */
public final class Header {
    public final String name;
    public final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
