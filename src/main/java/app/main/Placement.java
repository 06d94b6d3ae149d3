/*
 * A named placement with the name and amount of the reward a watched ad grants.
 */
package app.main;

public class Placement {

    public String name;
    public String rewardName;
    public int rewardAmount;

    public Placement(String name, String rewardName, int rewardAmount) {
        this.name = name;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }
}
