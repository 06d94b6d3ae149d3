/*
 * Holds rewarded video placements in insertion order; the first is the default, or null when there
 * are none.
 */
package app.main;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RewardedVideoPlacements {

    public List<Placement> placements = new CopyOnWriteArrayList<>();

    public Placement getDefaultPlacement() {
        return placements.isEmpty() ? null : placements.get(0);
    }
}
