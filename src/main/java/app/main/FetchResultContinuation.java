/*
 * A shared continuation that ignores its task and finishes with null.
 */
package app.main;

public class FetchResultContinuation {
    public static final Continuation INSTANCE = task -> null;
}
