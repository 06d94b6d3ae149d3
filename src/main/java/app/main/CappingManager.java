package app.main;

import java.util.HashMap;
import java.util.Map;

// Shows per provider per day, against maxAdsPerDay.
public class CappingManager {

    public Map<String, Integer> shows = new HashMap<>();

    /**
     * The suffix is the count of whole UTC days since the epoch, so counts start over at UTC
     * midnight; at 86,400,000 ms the suffix becomes 1.
     */
    String key(AbstractAdSmash smash) {
        return smash.providerName + System.currentTimeMillis() / 86400000L;
    }

    public boolean addShow(AbstractAdSmash smash) {
        // merge starts a new key at 1 or adds 1; the return tells whether this show reached the
        // cap.
        shows.merge(key(smash), 1, Integer::sum);
        return isCapped(smash);
    }

    public boolean isCapped(AbstractAdSmash smash) {
        return shows.getOrDefault(key(smash), 0) >= smash.maxAdsPerDay;
    }
}
