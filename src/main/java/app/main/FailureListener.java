/*
 * Callback given the exception of a failed task; used by BaseTaskImpl.addFailureListener.
 */
package app.main;

public interface FailureListener {
    void onFailure(Exception e);
}
