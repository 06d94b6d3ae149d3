/*
 * Holds one process-wide flag that stays false until some code sets it.
 */
package app.main;

public class ProcessState {

    public static boolean enabled;
}
