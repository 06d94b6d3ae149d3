/*
 * When the search view closes, it filters the presenter on empty text so nothing is left filtered
 * out.
 */
package app.main;

import androidx.appcompat.widget.SearchView;

public class SearchCloseListener implements SearchView.OnCloseListener {

    final ContentPresenter presenter;

    public SearchCloseListener(ContentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onClose() {
        presenter.filter("");
        // false: the view still closes
        return false;
    }
}
