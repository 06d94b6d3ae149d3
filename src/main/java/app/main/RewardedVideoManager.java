/*
 * Picks a placement by name, shows the first AVAILABLE smash in its list, and tells the one app
 * listener when none is. The current placement and the showing flag stay set until resetShowState
 * clears them. Smash events go to the smash's own log. The list is copy-on-write, so a loop over
 * it sees a snapshot even while another thread adds to it.
 */
package app.main;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RewardedVideoManager {

    public Logger logger = new Logger();
    public List<RewardedVideoSmash> smashes = new CopyOnWriteArrayList<>();
    public CappingManager cappingManager = new CappingManager();
    public RewardedVideoAdListener listener;
    public Placement currentPlacement;
    public boolean showing;
    public String userId;

    public void showRewardedVideo(String name) {
        RewardedVideoPlacements rv = IronSourceSdk.getInstance().config.placements.rewardedVideo;
        // With no name match, the first placement is used; with no placements at all,
        // currentPlacement becomes null.
        currentPlacement = rv.placements.stream().filter(p -> p.name.equals(name))
                .findFirst().orElse(rv.getDefaultPlacement());
        for (RewardedVideoSmash smash : smashes) {
            // Smashes are tried in list order, so the order of adding sets priority.
            if (smash.state == AbstractAdSmash.State.AVAILABLE) {
                showing = true;
                // The depth counts this show: after 2 recorded ads it is 3.
                smash.sessionDepth = SessionTracker.getInstance().adCount + 1;
                // When addShow returns true, this show still happens, but the smash leaves
                // AVAILABLE, so later calls pass it over while it stays capped.
                if (cappingManager.addShow(smash)) {
                    smash.setState(AbstractAdSmash.State.CAPPED_PER_DAY);
                }
                smash.show();
                return;
            }
        }
        // Reached when no smash is AVAILABLE, including an empty list; listener must be set by
        // then.
        listener.onRewardedVideoAdShowFailed(new AdError(509, "No ads to show"));
    }

    public String getPlacementName() {
        return currentPlacement == null ? null : currentPlacement.name;
    }

    public void resetShowState() {
        showing = false;
        currentPlacement = null;
    }

    public void notifyAvailabilityChanged(boolean available, RewardedVideoSmash smash) {
        Logger.log(LogTags.Type.INTERNAL, smash.providerName + " available " + available, 1);
    }

    public void postEvent(int eventId, AbstractAdSmash smash, Object[][] params) {
        ((RewardedVideoSmash) smash).logEvent(eventId, params);
    }
}
