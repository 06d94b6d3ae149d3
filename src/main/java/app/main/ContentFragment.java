/*
 * Shows the sound list from ContentPresenter. A tap records the sound's URI as playing and starts
 * PlaybackService with it. A long press sets the sound as the ringtone; without permission to
 * write system settings, it stores the sound on the parent MainFragment and opens the system
 * screen to grant that permission, with request code 200. isReady checks the playing sound's row
 * after each filter.
 */
package app.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.aromaticnectarineapps.battleroyale.R;

import application.main.sound.PlaybackService;

public class ContentFragment extends Fragment {

    public ContentPresenter presenter;
    public ListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here, so it exists when the parent builds the toolbar menu.
        presenter = new ContentPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the ListView itself, and it is returned as the fragment's view.
        list = (ListView) inflater.inflate(R.layout.fragment_content, container, false);
        list.setAdapter(presenter.adapter);
        // The listeners use this captured context, since requireContext throws once the fragment
        // is detached.
        Context context = requireContext();
        list.setOnItemClickListener((parent, view, position, id) -> {
            // shown keeps URIs at the same positions as the adapter's names, so one position
            // indexes both.
            SoundStateHelper.playing = presenter.shown.get(position);
            context.startService(new Intent(context, PlaybackService.class)
                    .setAction("app_start").putExtra("sound_location", SoundStateHelper.playing));
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            String location = presenter.shown.get(position);
            if (Settings.System.canWrite(context)) {
                RingtoneSetter.setRingtone(context, location);
            } else {
                // MainFragment.handleWriteSettingsResult sets it after the answer.
                ((MainFragment) getParentFragment()).pendingPath = location;
                // Started from the activity, so the result reaches MainActivity.onActivityResult,
                // which passes it to the fragment.
                requireActivity().startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + context.getPackageName())), 200);
            }
            // Returning true consumes the long press, so no tap is delivered as well.
            return true;
        });
        return list;
    }

    public void isReady() {
        // Null while the presenter filters in onCreate.
        if (list == null) return;
        // Cleared first so no row stays checked when the playing sound is filtered out or null;
        // equals(null) checks nothing.
        list.clearChoices();
        for (int i = 0; i < presenter.shown.size(); i++) {
            list.setItemChecked(i, presenter.shown.get(i).equals(SoundStateHelper.playing));
        }
    }
}
