/*
 * A process-wide store of SmashEvents. addEvent appends to the list, and no code here removes from
 * it.
 */
package app.main;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// No event server here: events stay queued.
public class EventManager {

    static final EventManager instance = new EventManager();

    /**
     * Copy-on-write, so events can be added from any thread while another thread iterates, with no
     * ConcurrentModificationException.
     */
    public List<SmashEvent> events = new CopyOnWriteArrayList<>();

    public static EventManager getInstance() {
        return instance;
    }

    public void addEvent(SmashEvent event) {
        events.add(event);
    }
}
