/*
 * Root of the SDK configuration; it starts with an empty placements config.
 */
package app.main;

public class SdkConfig {

    public PlacementsConfig placements = new PlacementsConfig();
}
