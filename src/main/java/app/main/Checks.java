/*
 * Precondition helper: notNull throws NullPointerException with the given message when the value
 * is null.
 */
package app.main;

public class Checks {

    public static void notNull(Object value, String message) {
        if (value == null) throw new NullPointerException(message);
    }
}
