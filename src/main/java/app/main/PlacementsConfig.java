/*
 * Groups placement settings; only the rewarded video placements are held here.
 */
package app.main;

public class PlacementsConfig {

    public RewardedVideoPlacements rewardedVideo = new RewardedVideoPlacements();
}
