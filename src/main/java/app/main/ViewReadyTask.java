package app.main;

// Posted on the root: the content fragment refreshes what shows as playing once the view is up.
public class ViewReadyTask implements Runnable {

    public final MainFragment fragment;

    public ViewReadyTask(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The post may run after the fragment has left; then nothing is done.
        if (!fragment.isAdded()) return;
        ContentFragment contentFragment = fragment.getMainContentFragment();
        // With no content fragment there is nothing to refresh yet.
        if (contentFragment != null) {
            contentFragment.isReady();
        }
    }
}
