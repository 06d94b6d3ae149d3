/*
 * A single process-wide ad counter; additions are synchronized, plain reads of adCount are not.
 */
package app.main;

public class SessionTracker {

    static final SessionTracker instance = new SessionTracker();

    public int adCount;

    public static SessionTracker getInstance() {
        return instance;
    }

    public synchronized void incrementAdCount(int count) {
        adCount += count;
    }
}
