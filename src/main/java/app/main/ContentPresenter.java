/*
 * Builds the sound list shown by ContentFragment. filter keeps the names from R.array.sound_names
 * that contain the query, ignoring case. For each kept name it adds the name to the adapter and a
 * resource URI to shown at the same index, then asks the fragment to refresh the checked row. It
 * also holds the toolbar's favorites item and search view.
 */
package app.main;

import android.content.res.Resources;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.SearchView;

import com.aromaticnectarineapps.battleroyale.R;

import java.util.ArrayList;
import java.util.List;

public class ContentPresenter {

    // Same order as R.array.sound_names.
    public static final int[] SOUNDS = {R.raw.sound_bell, R.raw.sound_chime, R.raw.sound_horn};

    public MenuItem favoritesItem;
    public SearchView searchView;
    public final ContentFragment fragment;
    public final ArrayAdapter<String> adapter;
    public final List<String> shown = new ArrayList<>();

    public ContentPresenter(ContentFragment fragment) {
        this.fragment = fragment;
        // This row layout highlights a checked row, which is how ContentFragment.isReady marks the
        // playing sound.
        adapter = new ArrayAdapter<>(fragment.requireContext(), android.R.layout.simple_list_item_activated_1);
        // Runs from ContentFragment.onCreate, before the list view exists, so isReady returns
        // early on this first pass.
        filter("");
    }

    public Resources getResources() {
        return fragment.getResources();
    }

    public void filter(String query) {
        String[] names = getResources().getStringArray(R.array.sound_names);
        adapter.clear();
        shown.clear();
        for (int i = 0; i < names.length; i++) {
            // An empty query keeps every name, since contains("") is true; the query "HO" keeps
            // any name containing "ho".
            if (names[i].toLowerCase().contains(query.toLowerCase())) {
                adapter.add(names[i]);
                shown.add("android.resource://" + fragment.requireContext().getPackageName() + "/" + SOUNDS[i]);
            }
        }
        fragment.isReady();
    }
}
