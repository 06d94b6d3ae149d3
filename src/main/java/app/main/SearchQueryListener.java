/*
 * Filters the presenter on every text change, so a submit has nothing left to search and only
 * collapses the search item.
 */
package app.main;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;

public class SearchQueryListener implements SearchView.OnQueryTextListener {

    final ContentPresenter presenter;
    final MenuItem item;

    public SearchQueryListener(ContentPresenter presenter, MenuItem item) {
        this.presenter = presenter;
        this.item = item;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        item.collapseActionView();
        // Returning true marks the event as handled, so the search view starts no default search
        // action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        presenter.filter(text);
        return true;
    }
}
