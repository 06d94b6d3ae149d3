/*
 * Holds the offerwall adapter, which is null until SdkInitializer.init sets it.
 */
package app.main;

public class SdkAdapters {

    public OfferwallAdapter offerwallAdapter;
}
