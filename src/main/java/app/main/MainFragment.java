/*
 * Runs the app's main screen: it builds the toolbar, the navigation drawer header and menu, and
 * embeds a child content fragment under the tag "FRAG_MAIN_CONTENT" that later callbacks look up
 * by that tag. onCreate loads consent state, creates the PremiumManager presenter and starts a
 * remote config fetch chain that stores XML defaults and then activates fetched values.
 * onCreateView then wires the views, and onCreateOptionsMenu hands the search view and favorites
 * item to the content fragment's presenter. onStart registers a sound-stop receiver and checks
 * whether a free premium period has run out, onStop sends a release broadcast and unregisters that
 * receiver, and onDestroyView closes the billing connection and sets presenter to null.
 */
package app.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.aromaticnectarineapps.battleroyale.R;
import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Also handles taps on the activity's drawer items, because onCreateView registers this fragment
 * as the NavigationView's item-selected listener.
 */
public class MainFragment extends Fragment implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned in onCreateView and set to null in onStop rather than onDestroyView, so code
     * running between stop and the next onCreateView sees null here.
     */
    public MainBinding binding;
    /**
     * Reacts to "stopped_sound" broadcasts on the BroadcastHub. It stops every sound through
     * SoundStateHelper and then tells the content fragment it is ready. It is registered in
     * onStart and unregistered in onStop, so it only fires while the fragment is started.
     */
    public final BroadcastReceiver soundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SoundStateHelper.stopAll(getContext());

            // The lookup returns null until the child transaction from onCreateView has run, so a
            // broadcast arriving before that skips the ready call instead of failing.
            ContentFragment contentFragment = getMainContentFragment();
            if (contentFragment != null) {
                contentFragment.isReady();
            }
        }
    };

    /**
     * Uses the same tag that onCreateView passes to the child transaction, so this finds that
     * fragment, or one restored by the child manager, and otherwise returns null.
     */
    public ContentFragment getMainContentFragment() {
        return (ContentFragment) getChildFragmentManager().findFragmentByTag("FRAG_MAIN_CONTENT");
    }

    /**
     * Created in onCreate and set to null in onDestroyView. It is used by onStart, by the premium
     * drawer item and by the teardown in onDestroyView.
     */
    public PremiumManager presenter;

    /**
     * Holds the file path that handleWriteSettingsResult passes to RingtoneSetter. Within this
     * class it only ever has its empty initial value.
     */
    public String pendingPath = "";

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The flag is set before inflation so it already applies when the toolbar items are added.
        if (menu instanceof OptionalIconMenu){
            ((OptionalIconMenu)menu).showIcons = true;
        }
        inflater.inflate(R.menu.main_toolbar, menu);

        // The content fragment's presenter receives the favorites item and the search view, so
        // that presenter, not this fragment, drives them afterwards.
        ContentFragment mainFrag = getMainContentFragment();
        MenuItem heartItem = menu.findItem(R.id.toolbar_menu_favorites);
        mainFrag.presenter.favoritesItem = heartItem;
        ContentPresenter contentPresenter = mainFrag.presenter;

        if (FeatureFlags.heartIconEnabled) {
            // mutate() gives this icon its own drawable state, so the color filter applied next
            // does not tint other drawables loaded from the same resource.
            contentPresenter.favoritesItem.getIcon().mutate();
            contentPresenter.favoritesItem.getIcon().setColorFilter(ThemeColors.getColor(contentPresenter.getResources(), R.color.heart_color), PorterDuff.Mode.SRC_ATOP);
        }

        SearchView searchView = (SearchView) menu.findItem(R.id.toolbar_menu_search).getActionView();

        // The search item is looked up a second time so that the query listener receives the
        // MenuItem as well as its action view.
        MenuItem searchMenuItem = menu.findItem(R.id.toolbar_menu_search);

        contentPresenter.searchView = searchView;
        contentPresenter.searchView.setOnQueryTextListener(new SearchQueryListener(contentPresenter, searchMenuItem));
        contentPresenter.searchView.setOnCloseListener(new SearchCloseListener(contentPresenter));

        // Titles come from LocaleHelper's string set instead of the menu resource, so they follow
        // the language picked inside the app.
        menu.findItem(R.id.toolbar_menu_search).setTitle(LocaleHelper.getStrings().searchTitle);
        menu.findItem(R.id.toolbar_menu_favorites).setTitle(LocaleHelper.getStrings().favoritesTitle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on every start and paired with the single unregister in onStop.
        BroadcastHub bh = BroadcastHub.getInstance(getContext());
        bh.registerReceiver(soundReceiver, new IntentFilter("stopped_sound"));

        // isRestarted is set when the theme dialog recreates the activity, so a theme switch
        // neither repeats the consent step nor starts the background init task again.
        if (!MainActivity.isRestarted) {

            // The dialog is shown at most once because the flag is cleared right after. While it
            // is shown, this onStart does not start the background init thread.
            if (ConsentManager.shouldShow) {
                BaseActivity activity = (BaseActivity) getActivity();
                ConsentManager.showDialog(activity);
                ConsentManager.shouldShow = false;
            } else {
                final Context appContext = getContext();
                Thread t = new Thread(new BackgroundInitTask(appContext));
                t.start();
            }
        }

        // Non-premium users have their offerwall credits queried. Any Throwable is caught and
        // logged, so a failing adapter cannot stop the rest of onStart.
        if (!PremiumManager.isPremium) {
            IronSourceSdk sdk = IronSourceSdk.getInstance();
            SdkLogger.Tag tag = SdkLogger.Tag.API;
            sdk.logger.log(tag, "getOfferwallCredits()", 1);
            try {
                OfferwallAdapter offerwallAdapter = sdk.adapters.offerwallAdapter;
                if (offerwallAdapter != null) {
                    offerwallAdapter.getOfferwallCredits();
                }
            } catch (Throwable e) {
                sdk.logger.logException(tag, "getOfferwallCredits()", e);
            }
        }

        // Premium expiry check on every start. Premium that was not bought is revoked once the
        // current time passes "free_premium_date". Because that key defaults to 0, a missing date
        // with no purchase revokes premium on the first start.
        PremiumManager premiumManager = this.presenter;
        MainActivity mainActivity = (MainActivity) getActivity();
        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        if (PremiumManager.isPremium) {
            // Free premium period ended without a purchase
            if (!sharedPreferences.getBoolean("is_premium_purchased", false)
                    && System.currentTimeMillis() > sharedPreferences.getLong("free_premium_date", 0L)) {
                // Writes to the same "prefs" file that was just read, clearing the two premium
                // perks before the in-memory flag is reset.
                SharedPreferences.Editor editor = mainActivity.getApplicationContext()
                        .getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
                editor.putBoolean("removedAds", false);
                editor.putBoolean("playInBackground", false);
                editor.apply();
                PremiumManager.isPremium = false;
                Toast.makeText(mainActivity.getApplicationContext(),
                        LocaleHelper.getStrings().premiumExpired, Toast.LENGTH_LONG).show();
                SoundStateHelper.reset(mainActivity);
                premiumManager.onPremiumExpired();
            }
        } else if (System.currentTimeMillis() < sharedPreferences.getLong("free_premium_date", 0L)) {
            premiumManager.onFreePremiumActive();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Also called in onCreate; calling it here again keeps the toolbar menu enabled whenever
        // the view is rebuilt.
        setHasOptionsMenu(true);

        binding = BindingInflater.inflate(inflater, R.layout.fragment_main, container, false);

        MainActivity activity = (MainActivity) getActivity();

        NavigationView navigationView = activity.binding.navigationView;
        navigationView.setNavigationItemSelectedListener(this);
        Toolbar toolbar = binding.toolbar;
        toolbar.setTitle(getResources().getString(R.string.app_name));
        // selectedTheme is used as an index into popupThemes, so it must stay within that array's
        // range.
        toolbar.setPopupTheme(ThemeConfig.popupThemes[ThemeConfig.selectedTheme]);
        activity.setSupportActionBar(toolbar);
        // Connects the activity's drawer to this toolbar and supplies the two accessibility
        // strings the toggle switches between.
        final DrawerToggle drawerToggle = new DrawerToggle(activity, activity.binding.drawerLayout,
                toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        DrawerLayout drawerLayout = activity.binding.drawerLayout;
        // Syncs the arrow to the drawer's current state so a view recreated while the drawer is
        // open shows the open position, not the default closed one.
        drawerLayout.addDrawerListener(drawerToggle);

        // Sync the toggle indicator with the current drawer state
        if (drawerToggle.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            // Position 1.0 draws the indicator in its open state and 0.0 in its closed state,
            // matching the drawer as it is now.
            drawerToggle.setPosition(1.0F);
        } else {
            drawerToggle.setPosition(0.0F);
        }
        ArrowDrawable arrowDrawable = drawerToggle.arrowDrawable;
        // The description names the action a tap will perform, so an open drawer gets the close
        // description and a closed drawer gets the open description.
        int contentDescription = drawerToggle.drawerLayout.isDrawerOpen(GravityCompat.START)
                ? drawerToggle.closeDescription
                : drawerToggle.openDescription;
        // warnedNoIcon keeps this warning to once per toggle instance.
        if (!drawerToggle.warnedNoIcon && !drawerToggle.delegate.isNavigationVisible()) {
            Log.w("ActionBarDrawerToggle",
                    "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
            drawerToggle.warnedNoIcon = true;
        }
        // Installs the indicator drawable together with the description chosen above on the
        // toolbar's navigation button.
        drawerToggle.delegate.setUpIndicator(arrowDrawable, contentDescription);

        // After a theme recreate, the premium flag is reset to false before the drawer is built.
        if (MainActivity.isRestarted) {
            PremiumManager.isPremium = false;
        }

        // Inflate the header view at runtime
        if (navigationView.getHeaderView(0) == null) {
            View headerLayout = navigationView.inflateHeaderView(R.layout.nav_header_main);

            // Set version
            String v = null;
            // Reads this app's own versionName through the package manager. If the lookup throws,
            // the stack trace is printed and v is left unset.
            try {
                v = getContext().getPackageManager()
                        .getPackageInfo(getContext().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            TextView versionstring = headerLayout.findViewById(R.id.appver);
            versionstring.setText("v"+v);

            boolean initialized = false;
            ImageButton flagButton = headerLayout.findViewById(R.id.flag_menu);
            // Both the header flag button and the drawer's change-language item go through
            // FlagClickListener.
            flagButton.setOnClickListener(new FlagClickListener(this, activity));
            Context context = getContext().getApplicationContext();

            SharedPreferences shared = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
            // The saved locale defaults to the device language. Its position in localeCodes
            // selects the icon at the same position in flagIcons, so the two arrays must stay
            // parallel. For example, a code at index 3 shows flagIcons[3].
            String savedLocale = shared.getString("locale", Locale.getDefault().getLanguage());
            for (int i = 0; i < LocaleHelper.localeCodes.length; i++) {
                if (LocaleHelper.localeCodes[i].equals(savedLocale)) {
                    Drawable flag = DrawableUtils.getDrawable(getContext(), LocaleHelper.flagIcons[i]);
                    flagButton.setImageDrawable(flag);
                    initialized = true;
                }
            }
            // If no code matches, for example a device language missing from localeCodes, the
            // first flag is shown.
            if (!initialized) {
                Drawable flag = DrawableUtils.getDrawable(getContext(), LocaleHelper.flagIcons[0]);
                flagButton.setImageDrawable(flag);
            }

            // Posting defers HeaderLayoutTask until the root view has been attached and laid out.
            binding.root.post(new HeaderLayoutTask(this));

            TextView brandName = headerLayout.findViewById(R.id.header_brand_name);
            brandName.setText("Copper Lantern");

            TextView appName = headerLayout.findViewById(R.id.header_app_name);
            appName.setText(getResources().getString(R.string.app_name));

            // Hides the drawer's premium item when the header flag says premium is already held.
            if (PremiumManager.isPremiumHeader) {
                navigationView.getMenu().findItem(R.id.menuitem_premium).setVisible(false);
            }
        }

        // Drawer titles are reapplied on every view creation, so a language change shows up the
        // next time the view is built.
        Menu mMenu = navigationView.getMenu();

        mMenu.findItem(R.id.menu_support_us).setTitle(LocaleHelper.getStrings().supportUs);
        mMenu.findItem(R.id.menuitem_rate).setTitle(LocaleHelper.getStrings().rate);
        mMenu.findItem(R.id.menuitem_share).setTitle(LocaleHelper.getStrings().share);
        mMenu.findItem(R.id.menu_settings).setTitle(LocaleHelper.getStrings().settings);
        mMenu.findItem(R.id.menuitem_apptheme).setTitle(LocaleHelper.getStrings().appTheme);
        mMenu.findItem(R.id.menuitem_changelanguage).setTitle(LocaleHelper.getStrings().changeLanguage);
        mMenu.findItem(R.id.menuitem_sound_play_style).setTitle(LocaleHelper.getStrings().soundPlayStyle);
        mMenu.findItem(R.id.menu_help).setTitle(LocaleHelper.getStrings().help);
        mMenu.findItem(R.id.menuitem_write_suggestion).setTitle(LocaleHelper.getStrings().writeSuggestion);
        mMenu.findItem(R.id.menuitem_legal).setTitle(LocaleHelper.getStrings().legal);
        navigationView.invalidate();


        // After a configuration change the child manager restores the content fragment itself.
        // Adding a new one without this check would put a second fragment under the same tag.
        if (getMainContentFragment() == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            Fragment mainFragment = new ContentFragment();
            transaction.add(binding.contentContainer.getId(), mainFragment, "FRAG_MAIN_CONTENT");
            transaction.commit();
        }
        // Runs ViewReadyTask after the current message, by which point the child transaction
        // committed above has had a chance to execute.
        binding.root.post(new ViewReadyTask(this));

        return binding.root;
    }


    @Override
    public void onDestroyView() {
        PremiumManager premiumManager = this.presenter;
        premiumManager.fragment = null;
        BillingHelper billingHelper = premiumManager.billingHelper;
        billingHelper.activity = null;
        billingHelper.listener = null;
        billingHelper.callback = null;
        BillingClientWrapper clientWrapper = billingHelper.clientWrapper;
        if (clientWrapper != null) {
            BillingConnection connection = clientWrapper.connection;
            if (connection != null) {
                try {
                    connection.broadcastManager.destroy();
                    BillingServiceConnection serviceConnection = connection.serviceConnection;
                    if (serviceConnection != null) {
                        // Listener removal and the disconnected flag are set together under the
                        // connection's lock, so a callback holding that lock sees both changes or
                        // neither.
                        synchronized (serviceConnection.lock) {
                            serviceConnection.listener = null;
                            serviceConnection.disconnected = true;
                        }
                    }
                    // Unbinds only when both a connection object and a bound service exist, so the
                    // context is never asked to unbind something that was never bound.
                    if (connection.serviceConnection != null && connection.service != null) {
                        BillingLog.verbose("BillingClient", "Unbinding from service.");
                        connection.context.unbindService(connection.serviceConnection);
                        connection.serviceConnection = null;
                    }
                    connection.service = null;
                    ExecutorService service = connection.executorService;
                    if (service != null) {
                        // shutdownNow interrupts any billing work still running instead of waiting
                        // for it.
                        service.shutdownNow();
                        connection.executorService = null;
                    }
                } catch (Exception e) {
                    BillingLog.warn("BillingClient",
                            "There was an exception while ending connection: " + String.valueOf(e));
                } finally {
                    // Runs in finally, so the connection is marked with state 3 even when an
                    // earlier step threw.
                    connection.state = 3;
                }
            }
        }
        billingHelper.clientWrapper = null;
        // From here until the next onCreate, presenter is null.
        this.presenter = null;
        super.onDestroyView();
    }

    public void handleWriteSettingsResult(int requestCode, int resultCode) {
        // Only request code 200 is handled here. RESULT_CANCELED can still come back after the
        // user granted the permission, so canWrite is checked again before giving up.
        if (requestCode != 200) return;

        if (resultCode == Activity.RESULT_OK) {
            // Both branches use pendingPath, which must hold the target file before the settings
            // screen returns.
            RingtoneSetter.setRingtone(getContext(), pendingPath);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (Settings.System.canWrite(requireActivity().getApplicationContext())) {
                RingtoneSetter.setRingtone(getContext(), pendingPath);
            } else {
                Toast.makeText(requireActivity(), LocaleHelper.getStrings().writeSettingsDenied, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The release broadcast, with "destroy" set to true, is skipped when the activity is only
        // being recreated for a configuration change.
        if (!getActivity().isChangingConfigurations()) {
            Intent intent = new Intent("release_sound");
            intent.putExtra("destroy", true);
            getActivity().sendBroadcast(intent);
        }

        BroadcastHub bh = BroadcastHub.getInstance(getContext());
        // This unregisters the receiver registered in onStart, once per start.
        bh.unregisterReceiver(soundReceiver);

        // The binding is dropped at stop. onCreateView is the only place in this class that
        // assigns it again.
        binding = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // A theme-triggered restart skips reloading consent state.
        if (!MainActivity.isRestarted) {
            BaseActivity activity = (BaseActivity) getActivity();
            SharedPreferences pref = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
            // -1 means no consent has been stored yet, and it triggers the dialog for non-premium
            // users. Stored values 0 and 1 load the age rating, defaulting to "T". Any other value
            // leaves the rating untouched.
            ConsentManager.status = pref.getInt("consent_status", -1);
            ConsentManager.tag = "T";

            if (!PremiumManager.isPremium) {
                if (ConsentManager.status == -1) {
                    ConsentManager.showDialog(activity);
                } else if (ConsentManager.status == 1 || ConsentManager.status == 0){
                    ConsentManager.ageRating = pref.getString("age_rating", "T");
                }
            }
        }


        // The presenter is created before the remote config work so it already exists when
        // onCreateView and onStart run.
        presenter = new PremiumManager(this);
        RemoteConfigHub configHub = RemoteConfigHub.getInstance();
        configHub.init();

        final RemoteConfig remoteConfig = configHub.impl.get(ConfigComponent.class).getInstance();

        ConfigSettings.Builder builder = new ConfigSettings.Builder();
        // Remote values may be fetched at most once per 3600 seconds, that is, hourly.
        builder.minimumFetchInterval = 3600L;
        ConfigSettings config = new ConfigSettings(builder);

        // The settings are applied asynchronously on the config's own executor.
        TaskHelper.call(remoteConfig.executor, new SetSettingsCallable(remoteConfig, config));

        Context context = remoteConfig.context;
        // Collects the defaults from the XML resource as key and value pairs, which become JSON
        // for the defaults cache further down.
        HashMap<String, String> defaultsMap = new HashMap<>();
        // Parses and sets default keys.

        try {
            Resources resources = context.getResources();
            if (resources == null) {
                Log.e("FirebaseRemoteConfig", "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                XmlResourceParser xmlParser = resources.getXml(R.xml.remote_config_defaults);
                int eventType = xmlParser.getEventType();
                String tagName = null;
                String currentKey = null;
                String currentValue = null;

                // Text goes to whichever tag was opened last. Each end tag clears tagName, so
                // whitespace between elements is ignored. When an "entry" closes, the pair is
                // stored only if both parts were seen:
                // "<entry><key>a</key><value>b</value></entry>" yields a=b, while an entry with no
                // value is logged and dropped. Key and value are then reset for the next entry.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tagName = xmlParser.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (xmlParser.getName().equals("entry")) {
                            if (currentKey != null && currentValue != null) {
                                defaultsMap.put(currentKey, currentValue);
                            } else {
                                Log.w("FirebaseRemoteConfig", "An entry in the defaults XML has an invalid key and/or value tag.");
                            }
                            currentKey = null;
                            currentValue = null;
                        }
                        tagName = null;
                    } else if (eventType == XmlPullParser.TEXT && tagName != null) {
                        switch (tagName) {
                            case "key":
                                currentKey = xmlParser.getText();
                                break;
                            case "value":
                                currentValue = xmlParser.getText();
                                break;
                            default:
                                Log.w("FirebaseRemoteConfig", "Encountered an unexpected tag while parsing the defaults XML.");
                                break;
                        }
                    }
                    eventType = xmlParser.next();
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // On a parse error the map keeps whatever entries were completed before the failure.
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        }



            try {
                DefaultsContainer.Builder defaultsCacheContainerBuilder = DefaultsContainer.newBuilder();
                // The parsed map becomes the JSON body stored in the defaults cache. If it cannot
                // be converted, the error is logged and nothing is stored.
                defaultsCacheContainerBuilder.configsJson = new JSONObject(defaultsMap);
                DefaultsContainer defaultsCacheContainer = defaultsCacheContainerBuilder.build();
                remoteConfig.defaultsCache.put(defaultsCacheContainer).onSuccessTask(NoOpContinuation.INSTANCE);
            } catch (JSONException exception) {
                Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", exception);
                TaskHelper.forResult(null);
            }

        ConfigFetcher fetchHandler = remoteConfig.fetchHandler;

        // The interval comes from stored fetch metadata and falls back to the fetcher's default
        // constant.
        long minimumFetchInterval = fetchHandler.metadata.prefs.getLong("minimum_fetch_interval_in_seconds", ConfigFetcher.DEFAULT_FETCH_INTERVAL);

        // Developer mode sets the expiration to 0, so any cached fetch counts as stale and a new
        // fetch is made.
        long expirationInSeconds = fetchHandler.metadata.prefs.getBoolean("is_developer_mode_enabled", false)
                ? 0L
                : minimumFetchInterval;


        // The chain reads the cached fetch, lets FetchContinuation decide whether to fetch again
        // using the expiration above, maps the result, and finally activates the fetched values on
        // the config executor.
        final BaseTask apply = fetchHandler.fetchedCache.get()
                .continueWithTask(
                fetchHandler.executor,
                new FetchContinuation(fetchHandler, expirationInSeconds))
                        .onSuccessTask(FetchResultContinuation.INSTANCE)
                        .onSuccessTaskOn(remoteConfig.executor, new ActivateContinuation(remoteConfig));

        FailureListener failureListener = Throwable::printStackTrace;
        BaseTaskImpl taskImpl = (BaseTaskImpl) apply;
        Executor mainExecutor = UiExecutors.MAIN;
        // Any failure in the chain has its stack trace printed, on the main executor.
        taskImpl.addFailureListener(mainExecutor, failureListener);

        // Completion listener bound to the activity's lifecycle
        FragmentActivity hostActivity = getActivity();
        // ConfigFetchListener receives the finished task on the main executor.
        ConfigFetchListener fetchListener = new ConfigFetchListener(this, remoteConfig);
        CompletionEntry completionEntry = new CompletionEntry<>(mainExecutor, fetchListener);
        taskImpl.listenerQueue.add(completionEntry);
        Checks.notNull(hostActivity, "Activity must not be null");
        // Holder fragments are cached per activity through weak references. A missing or cleared
        // cache entry falls back to a lookup by tag.
        WeakReference<SupportLifecycleHolder> reference = SupportLifecycleHolder.holders.get(hostActivity);
        SupportLifecycleHolder lifecycleHolder;
        if (reference == null || (lifecycleHolder = reference.get()) == null) {
            try {
                lifecycleHolder = (SupportLifecycleHolder) hostActivity.getSupportFragmentManager()
                        .findFragmentByTag("SupportLifecycleFragmentImpl");
            } catch (ClassCastException e) {
                throw new IllegalStateException("Fragment with tag SupportLifecycleFragmentImpl is not a SupportLifecycleFragmentImpl",
                        e);
            }
            // A holder that is missing or being removed is replaced by a new one, added without a
            // view and committed, and the cache entry is then refreshed.
            if (lifecycleHolder == null || lifecycleHolder.isRemoving()) {
                lifecycleHolder = new SupportLifecycleHolder();
                FragmentTransaction transaction = hostActivity.getSupportFragmentManager().beginTransaction();
                transaction.add(lifecycleHolder, "SupportLifecycleFragmentImpl");
                transaction.commit();
            }
            SupportLifecycleHolder.holders.put(hostActivity, new WeakReference<>(lifecycleHolder));
        }
        // The stop callback is reused if the holder already has one and created otherwise. The
        // completion entry is added to its list by weak reference, under that list's lock.
        StopCallback stopCallback = lifecycleHolder.getCallback("TaskOnStopCallback", StopCallback.class);
        if (stopCallback == null) {
            stopCallback = new StopCallback(lifecycleHolder);
        }
        synchronized (stopCallback.listeners) {
            stopCallback.listeners.add(new WeakReference(completionEntry));
        }
        // If the task has already finished, this delivers the result to the queued listeners now
        // instead of waiting for a completion that has already happened.
        taskImpl.notifyIfComplete();

        // StartupHelper is constructed and the result is not kept.
        new StartupHelper((MainActivity) getActivity());
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        MainActivity activity = (MainActivity) getActivity();
        SharedPreferences prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Web store page for this package, used both as the share text and as the rate fallback.
        String storeLink = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        int id = item.getItemId();
        if (id == R.id.menuitem_premium) {
            presenter.startPurchase();
        } else if (id == R.id.menuitem_rate) {
            Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
            // Without a store app the web page opens instead.
            if (rate.resolveActivity(activity.getPackageManager()) == null) rate.setData(Uri.parse(storeLink));
            startActivity(rate);
        } else if (id == R.id.menuitem_share) {
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, storeLink);
            // The chooser is titled with the tapped item's localized title.
            startActivity(Intent.createChooser(share, item.getTitle()));
        } else if (id == R.id.menuitem_apptheme) {
            new AlertDialog.Builder(activity).setItems(new String[]{"Light", "Dark"}, (dialog, which) -> {
                // The picked index, 0 for Light and 1 for Dark, is saved as "theme". isRestarted
                // is set before recreate() so onCreate and onStart of the new instance skip their
                // first-launch steps.
                prefs.edit().putInt("theme", which).apply();
                MainActivity.isRestarted = true;
                activity.recreate();
            }).show();
        } else if (id == R.id.menuitem_changelanguage) {
            // Passing null as the view runs the same language flow as the header flag button.
            new FlagClickListener(this, activity).onClick(null);
        } else if (id == R.id.menuitem_sound_play_style) {
            // The styles PlaybackService.startPlayback knows: 0 restarts, 1 overlaps, 2 toggles.
            new AlertDialog.Builder(activity).setItems(new String[]{"Restart", "Overlap", "Toggle"},
                    (dialog, which) -> prefs.edit().putInt("play_style", which).apply()).show();
        } else if (id == R.id.menuitem_write_suggestion) {
            // The address comes from a string resource, and ACTION_SENDTO with a mailto URI
            // targets email apps.
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.suggestion_email))));
        } else if (id == R.id.menuitem_legal) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.legal_url))));
        }
        activity.binding.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }
}
