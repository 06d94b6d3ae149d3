package app.main;

// Posted on the root, so it runs once the root is measured: the drawer header is laid out
// against the drawer's real size.
public class HeaderLayoutTask implements Runnable {

    public final MainFragment fragment;

    public HeaderLayoutTask(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        MainActivity activity = (MainActivity) fragment.getActivity();
        // Null if the fragment was detached before the post ran.
        if (activity != null) {
            activity.binding.navigationView.getHeaderView(0).requestLayout();
        }
    }
}
