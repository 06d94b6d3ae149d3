/*
 * Holds one shared continuation that ignores its task and returns null.
 */
package app.main;

public class NoOpContinuation {
    public static final Continuation INSTANCE = task -> null;
}
