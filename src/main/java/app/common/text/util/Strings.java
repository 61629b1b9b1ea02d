/*
 * Wraps the given start text in a new StringBuilder, ready for appending.
 */
package app.common.text.util;

public class Strings {
    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }
}
