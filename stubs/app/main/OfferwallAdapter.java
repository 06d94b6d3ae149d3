package app.main;

// Stand-in for the offerwall's adapter: no credits here.
public class OfferwallAdapter {

    public int getOfferwallCredits() {
        return 0;
    }
}
