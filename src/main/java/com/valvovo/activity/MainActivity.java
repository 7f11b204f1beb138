/*
 * Main screen of the app, with launch routing, a Messenger link to a background service, and
 * purchase-based subscription flags. onCreate sends a first launch to the intro screen and an
 * empty network database to the setup screen; otherwise it builds the drawer and a four-page
 * ViewPager, checks location permission, starts the sign-in service and handles the launching
 * intent. onStart binds to the service and onStop unbinds; the bound flag gates every outgoing
 * message, and replies come back through ServiceMessageHandler on the main thread.
 * SubscriptionState holds monthly and yearly flags that only BillingManager's purchase callback
 * writes, and hasActiveSubscription reads them.
 */
package com.valvovo.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.stepstone.apprating.listener.RatingDialogListener;
import com.valvovo.beta.R;
import com.valvovo.clonedLibrary.floatingTextButton.FloatingTextButton;
import com.valvovo.database.NetworkDb;
import com.valvovo.data.SettingsStore;
import com.valvovo.billing.play.BillingManager;
import com.valvovo.ui.MainPagerAdapter;
import com.valvovo.ui2.InfoFragment;
import com.valvovo.ui2.SavedNetworksFragment;
import com.valvovo.ui2.TimelineFragment;
import com.valvovo.ui2.WelcomeFragment;
import com.valvovo.util.AppHelper;
import com.valvovo.util.RequestManagerProvider;
import com.valvovo.util.WifiDbHelper;
import com.valvovo.util.WifiNetworkUtil;
import widget.toast.styled.StyledToast;

import java.util.List;

/**
 * The fragments and the rating dialog call back into this activity through the listener interfaces
 * it implements, so each of them reaches the service, the pager or the settings through the
 * methods below.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        InfoFragment.InfoListener,
        TimelineFragment.TimelineListener,
        WelcomeFragment.WelcomeFragmentListener,
        SavedNetworksFragment.NetworksFragmentListener,
        RatingDialogListener {


    /**
     * This Messenger goes to the service as replyTo in the connect and unbind messages, so the
     * service's answers arrive in ServiceMessageHandler. The Handler is created while the activity
     * is constructed, so it uses that thread's Looper.
     */
    private final Messenger replyMessenger = new Messenger(new ServiceMessageHandler());
    FloatingTextButton floatingButton;
    /**
     * Passed to setOffscreenPageLimit. With a limit of 4, the pages at indices 0 to 3 that the
     * drawer switches between stay created, and ServiceMessageHandler depends on the page at index
     * 1 still existing.
     */
    int pageLimit = 4;
    boolean enabled = true;
    NavigationView navigationView;
    private MainPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private SubscriptionState subscriptionState;
    private BillingManager billingManager;
    /**
     * Non-null only from onServiceConnected until onServiceDisconnected. It is read only while
     * bound is true.
     */
    private Messenger serviceMessenger = null;
    private boolean bound;
    private String tag = "Panther_" + MainActivity.class.getSimpleName();
    /**
     * Connection callbacks for bindToService. They keep serviceMessenger and bound in step, so
     * sendMessage and unbindFromService can rely on the flag.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onBindingDied(ComponentName name) {
            Log.d(tag, "onBindingDied: " + name.getClassName());
        }

        @Override
        public void onNullBinding(ComponentName name) {
            Log.d(tag, "onNullBinding: " + name.getClassName());
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(tag, "onServiceConnected");
            serviceMessenger = new Messenger(service);
            try {
                // The first message, code 1, carries replyMessenger, which gives the service a
                // channel to answer on before any other message is sent.
                Message msg = Message.obtain(null, 1);
                msg.replyTo = replyMessenger;
                serviceMessenger.send(msg);

                // Code 3 carries this activity's hashCode as arg1 and has no replyTo.
                serviceMessenger.send(Message.obtain(null, 3, hashCode(), 0));
            } catch (RemoteException e) {
            }

            // Set only after both sends. A RemoteException is swallowed above, so the activity
            // still counts as bound even if those messages failed.
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(tag, "onServiceDisconnected");
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            serviceMessenger = null;
            // With bound false, sendMessage logs instead of dereferencing the now null
            // serviceMessenger, and unbindFromService skips both the goodbye message and
            // unbindService.
            bound = false;
        }
    };
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     * Both must use the same value.
     */
    private int locationRequestCode = 1;


    /**
     * Dispatches on the intent's action string. It is called from onCreate with the launching
     * intent and from onNewIntent with later ones. A null action falls through to the warning
     * branch, because the constant-first equals returns false for null.
     */
    private void handleAction(Intent intent) {
        Log.w(tag, "hundleAction( firest with intent: " + intent.getAction());
        String action = intent.getAction();
        if ("ASK_FOR_LOCATION".equals(action)) {
            // Opens the system location settings screen without waiting for a result.
            Intent locationSourceSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(locationSourceSettingsIntent);
            Log.w(tag, "hundleAction: locationRequester = new LocationRequester(this);");
        } else if ("ACTION_BLACLIST_NETWORK".equals(action)) {
            // Asks the user to confirm before blacklisting. The checkbox only changes whether this
            // prompt is shown again and does not affect the outcome of the positive or negative
            // buttons.
            new MaterialDialog.Builder(this)
                    .title(getString(R.string.blacklist))
                    .content(getBaseContext().getString(R.string.blacklist_desc))
                    .positiveText(getBaseContext().getString(R.string.blacklist))
                    .negativeText(getBaseContext().getString(R.string.cancel))
                    .checkBoxPrompt(getString(R.string.dont_show_agaion), false, new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Saves "true" or "false" as a string on every toggle, not only when
                            // the dialog is confirmed; a checked "don't show again" turns it off.
                            AppHelper.saveSetting(getBaseContext(), "SETTING_KEY_SHOW_BLACKLIST_CINFORMATION", String.valueOf(!isChecked));
                        }
                    })
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The intent is passed on exactly as it was received, so AppHelper
                            // reads what it needs from the same intent that triggered the dialog.
                            AppHelper.blacklistNetwork(getBaseContext(), intent);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            Log.w(tag, "hundleAction: unexppected action: " + action);
        }
    }

    /**
     * The single gate for outgoing service messages. When not bound, the message is not sent or
     * queued; it is only logged with wtf. A RemoteException is printed and then ignored.
     */
    private void sendMessage(Message msg) {
        if (bound) try {

            serviceMessenger.send(msg);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        else Log.wtf(tag, "Cannot send message coz we aint bound");
    }

    /**
     * Shows the explanation dialog only when coarse location is not yet granted. The actual system
     * request happens only when the user taps Allow in that dialog.
     */
    private void requestLocationPermission() {
        if (ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showLocationPermissionDialog();
        }
    }

    private void handleIntent() {
        Log.d(tag, "void hundleAction()");
        handleAction(getIntent());
    }

    /**
     * Fills the network table with twelve sample rows, but only when the table is empty. A second
     * tap therefore adds nothing. Each row's second value is the current time in milliseconds as a
     * string. The cursor is closed before the database.
     */
    private void insertSampleNetworks() {
        NetworkDb db = new NetworkDb(getBaseContext());
        db.open();
        Cursor c = db.getAll();
        if (c.getCount() < 1) {
            db.insert("OXFORD-STUDENT", String.valueOf(System.currentTimeMillis()), "sign-in data oxford", "53373839","true");
            db.insert("STAFF WiFi", String.valueOf(System.currentTimeMillis()), "sign-in data staff", "53373839","false");
            db.insert("Mcdonald's WIFI", String.valueOf(System.currentTimeMillis()), "sign-in data staff", "53373839","false");
            db.insert("George Washington University", String.valueOf(System.currentTimeMillis()), "sign-in data California", "53373839","false");
            db.insert("Mc Donald", String.valueOf(System.currentTimeMillis()), "sign-in data Donald", "53373839","true");
            db.insert("Hotel Ray", String.valueOf(System.currentTimeMillis()), "sign-in data Donald", "53373839","true");
            db.insert("Guest WiFi", String.valueOf(System.currentTimeMillis()), "sign-in data Guest", "53373839","true");
            db.insert("Texas Main Hospital", String.valueOf(System.currentTimeMillis()), "sign-in data Texas", "53373839","true");
            db.insert("G-PIX Clients WiFi", String.valueOf(System.currentTimeMillis()), "sign-in data Clients", "53373839","false");
            db.insert("Quick Internet Cafe", String.valueOf(System.currentTimeMillis()), "sign-in data Internet", "53373839","true");
            db.insert("Highway Lodge", String.valueOf(System.currentTimeMillis()), "sign-in data Lodge", "53373839","true");
            db.insert("2-Pal Hotel", String.valueOf(System.currentTimeMillis()), "sign-in data Pal", "53373839","true");

        }
        c.close();
        db.close();


    }

    /**
     * Requests only coarse location. The result comes back to onRequestPermissionsResult under
     * locationRequestCode.
     */
    private void requestLocationPermissions() {
        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                locationRequestCode);
    }

    /**
     * Expects setContentView(R.layout.activity_main) to have run, since every view is looked up by
     * id. It assigns navigationView, which onCreate and onStart then use.
     */
    private void setupViews() {
        floatingButton = (FloatingTextButton) findViewById(R.id.ftb);
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StyledToast.makeNotice(getBaseContext(), getString(R.string.checking_net), Toast.LENGTH_SHORT).show();
                // The connectivity check runs on a new thread. Each result goes back through
                // runOnUiThread, so the toasts are always shown on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Only network type 0 runs the connectivity check. Any other type goes
                        // straight to the not_on_wifi warning.
                        if (WifiNetworkUtil.getNetworkType(getBaseContext()) == 0) {
                            final int status = WifiNetworkUtil.checkInternetConnectivity();
                            //status == 0 if wifi with no internet
                            //status == 1 if full net
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast toast;
                                    if (status == 1) {
                                        toast = StyledToast.makeSuccess(getBaseContext(), getString(R.string.unlimited_net), Toast.LENGTH_SHORT);
                                    } else {
                                        // Any status other than 1 is a warning: 0 selects
                                        // limited_net, and any other value selects no_net.
                                        toast = StyledToast.makeWarning(getBaseContext(), status == 0 ? getString(R.string.limited_net) : getString(R.string.no_net), Toast.LENGTH_SHORT);
                                    }
                                    toast.show();
                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    StyledToast.makeWarning(getBaseContext(), getString(R.string.not_on_wifi), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).start();


            }
        });

        // Create the adapter that will return a fragment for each of the
        // primary sections of the activity.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager = (ViewPager) findViewById(R.id.container);
        // Must be set before or with the adapter so that all four drawer pages are kept, rather
        // than only the default one neighbour on each side.
        viewPager.setOffscreenPageLimit(pageLimit);
        viewPager.setAdapter(pagerAdapter);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation icon to the drawer. syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Skips binding when already bound. Because BIND_AUTO_CREATE is not passed, the connection
     * comes up only once the service has been started some other way, such as startSignInService
     * in onCreate or the force-start menu item. Any exception from bindService is logged, not
     * thrown.
     */
    private void bindToService() {
        if (bound)
            Log.w(tag, "[SERVICE_CONNECTION] bindToService says service is already bound");
        else {
            try {
                Log.d(tag, "[SERVICE_CONNECTION] bindToService trying to bind service");

                bindService(AppHelper.getSignInIntent(getBaseContext()), serviceConnection, Context.BIND_ABOVE_CLIENT);
            } catch (Exception e) {
                Log.d(tag, "[SERVICE_CONNECTION] Failed to bind service: " + e.getMessage());
                e.printStackTrace();
            }

        }
    }


    /**
     * Built as non-cancelable, so Allow is the only way to close it, and tapping Allow always
     * leads to the system permission request.
     */
    void showLocationPermissionDialog() {
        new MaterialDialog.Builder(MainActivity.this)
                .title(getString(R.string.missing_perm))
                .content(getBaseContext().getString(R.string.give_loc_perm))
                .positiveText(getBaseContext().getString(R.string.allow))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        requestLocationPermissions();
                    }
                })
                .cancelable(false)
                .show();
    }

    @Override
    public void onPositiveButtonClicked(int rate, String comment) {
        Log.d(tag, "onPositiveButtonClicked");
        if (rate >= 4)
            AppHelper.rateApp(getBaseContext());
        else {
            Intent intent = new Intent(getBaseContext(), FeedbackActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onNegativeButtonClicked() {

    }

    @Override
    public void onNeutralButtonClicked() {

    }

    @Override
    public void onSettingChanged(boolean value) {
        applySetting(value);
    }

    void applySetting(boolean value) {

    }

    /**
     * Maps drawer items to pager pages 0 to 3 or to other screens. setCurrentItem is called with
     * false to switch without animation. Every branch ends by closing the drawer and returning
     * true, so the tapped item is shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            viewPager.setCurrentItem(0, false);
            // Home uses updateTitle so that the beta suffix is reapplied, while the other pages
            // set a fixed title string.
            updateTitle();
        } else if (id == R.id.nav_networks) {
            viewPager.setCurrentItem(1, false);
            getSupportActionBar().setTitle(R.string.networks);
        } else if (id == R.id.nav_history) {
            viewPager.setCurrentItem(2, false);
            getSupportActionBar().setTitle(R.string.history);
        } else if (id == R.id.nav_about) {
            viewPager.setCurrentItem(3, false);
            getSupportActionBar().setTitle(R.string.about);
        } else if (id == R.id.nav_help) {
            AppHelper.openWebsite(getBaseContext());
        } else if (id == R.id.nav_chat) {
            // Shares page 2 with history but leaves the toolbar title as it was.
            viewPager.setCurrentItem(2, false);

        } else if (id == R.id.nav_share_menu) {
            AppHelper.shareApp(getBaseContext());
        } else if (id == R.id.nav_settings) {
            Intent intent = new Intent(getBaseContext(), SettingsActivity.class);
            // These two extras open the general preference fragment directly and skip the header
            // list. The settings action in onOptionsItemSelected uses the same pair.
            intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, SettingsActivity.GeneralPreferenceFragment.class.getName());
            intent.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
            startActivity(intent);

        } else if (id == R.id.nav_feddback) {
            Intent intent = new Intent(getBaseContext(), FeedbackActivity.class);
            startActivity(intent);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onServiceRefreshRequested() {
        // Forwards the fragment's refresh request to the service as code 12. It is dropped with a
        // log line if the activity is not bound.
        sendMessage(Message.obtain(null, 12, 0, 0));
    }


    /**
     * Sends code 2 with replyTo before unbinding, so the service sees the goodbye while the link
     * still exists. The IllegalArgumentException that unbindService throws for an unregistered
     * connection is caught. The bound check makes a second call, such as from onDestroy after
     * onStop, do nothing.
     */
    public void unbindFromService() {
        if (bound) {
            if (serviceMessenger != null) {
                try {
                    Message msg = Message.obtain(null, 2);
                    msg.replyTo = replyMessenger;
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                }
            }
            try {
                Log.d(tag, "[SERVICE_CONNECTION] doUnbindService trying to Unbind service");
                unbindService(serviceConnection);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
            bound = false;
        }
    }

    /**
     * Reads subscriptionState, which onCreate creates on every path before any later lifecycle
     * call.
     */
    public boolean isMonthlySubscribed() {
        return subscriptionState.isMonthly();
    }

    public boolean isYearlySubscribed() {
        return subscriptionState.isYearly();
    }

    /**
     * Schedules the job only on API 26 and above. Older devices get no job from this method.
     */
    void scheduleSignInJob() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppHelper.scheduleJob(this, AppHelper.MEDIUM_DELAY);
        }
    }

    public void onBillingSetupFinished() {
        Log.d(tag, "onBillingClientSetupFinished");
    }

    /**
     * True when either flag is set. Both flags start false and change only after BillingManager
     * reports purchases, so an early call, such as in the first onResume, can return false even
     * when a subscription exists.
     */
    boolean hasActiveSubscription() {
        boolean x = isMonthlySubscribed();
        if (x) {
            Log.d(tag, "Subscription_Info::2 isMonthlySubscribed");
            return true;

        }


        if (isYearlySubscribed()) {
            Log.d(tag, "Subscription_Info::2 isYearlySubscribed");
            return true;
        }
        return false;
    }

    /**
     * Builds the title from the app name. Beta builds get the beta_brackacks string appended after
     * a space.
     */
    void updateTitle() {
        String title = getString(R.string.app_name);
        if (AppHelper.isBetaBuild(getBaseContext())) {
            title += " " + getString(R.string.beta_brackacks);
        }
        getSupportActionBar().setTitle(title);
    }

    /**
     * Back first closes an open drawer. Only when the drawer is closed does it fall through to the
     * default behaviour.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the launch time as elapsedRealtime, which is milliseconds since boot, in string
        // form.
        AppHelper.saveSetting(getBaseContext(), "SETTING_KEY_LAUNCH_TIME", String.valueOf(SystemClock.elapsedRealtime()));
        // parseBoolean is true only for the text "true" in any case. The stored default therefore
        // decides whether a fresh install counts as a first launch.
        boolean openingFirstTime = Boolean.parseBoolean(AppHelper.getSetting(getBaseContext(),
                "SETTING_KEY_IS_FIRST_TIME_OPENING_APP", SettingsStore.DEFAULT_VALUE));
        // On a first launch, the intro screen starts and the flag is stored as false before
        // finish, so the next launch takes the else branch.
        if (openingFirstTime) {
            Intent intent = new Intent(getBaseContext(), IntroActivity.class);
            startActivity(intent);
            AppHelper.saveSetting(getBaseContext(), "SETTING_KEY_IS_FIRST_TIME_OPENING_APP", String.valueOf(false));
            finish();
        } else {
            // The main layout is built only when the network database already has entries.
            // Otherwise SettingUpActivity runs and this activity finishes without a content view.
            boolean hasEntries = WifiDbHelper.hasDatabaseEntries(getBaseContext());
            if (hasEntries) {
                setContentView(R.layout.activity_main);
                setupViews();
                requestLocationPermission();
                AppHelper.startSignInService(getBaseContext(), true);
                scheduleSignInJob();
                handleIntent();
                // Marks the first drawer item as checked to match page 0, which the pager shows
                // first.
                navigationView.getMenu().getItem(0).setChecked(true);
                updateTitle();
            } else {
                startActivity(new Intent(getBaseContext(), SettingUpActivity.class));
                finish();
            }
        }
        // Runs on every branch, including the ones that call finish. The listener has to exist
        // before BillingManager is constructed with it.
        subscriptionState = new SubscriptionState();
        //let billing Manager Start
        billingManager = new BillingManager(this, subscriptionState.getPurchaseListener());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Usually does nothing, because onStop has already unbound and cleared the flag.
        unbindFromService();
        Log.d(tag, "onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to an instance that is already running go through the same action
        // handling as the launching one.
        handleAction(intent);
        Log.d(tag, "on new Intent: " + intent.getAction());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            Intent intent = new Intent(getBaseContext(), SettingsActivity.class);
            intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, SettingsActivity.GeneralPreferenceFragment.class.getName());
            intent.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
            startActivity(intent);

        } else if (id == R.id.dummy_networks) {
            // Returns true on each handled item so the superclass does not see it.
            insertSampleNetworks();
            return true;

        } else if (id == R.id.force_strt_service) {
            // Starts the service with the same intent that bindToService binds with, which lets
            // the next bind attempt connect.
            startService(AppHelper.getSignInIntent(getBaseContext()));
            return true;

        } else if (id == R.id.say_helloo) {
            // Code 11 with no payload, sent only when bound.
            sendMessage(Message.obtain(null, 11, 0, 0));
            return true;

        } else if (id == R.id.check_subscription) {
            MaterialDialog.Builder dialogBuilder;

            // Chooses between two dialogs based on the current flags. Without a subscription, the
            // positive button opens SubscriptionVerificationActivity.
            if (hasActiveSubscription()) {
                dialogBuilder = new MaterialDialog.Builder(this)
                        .title(getString(R.string.subscription))
                        .content(getBaseContext().getString(R.string.active_sub))
                        .positiveText(R.string.ok)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.cancel();
                            }
                        });
            } else {
                Log.d(tag, "No subscription Available");
                dialogBuilder = new MaterialDialog.Builder(this)
                        .title(getString(R.string.subscription))
                        .content(getBaseContext().getString(R.string.start_trial_list))
                        .positiveText(R.string.check)
                        .negativeText(R.string.close)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Intent intent = new Intent(getBaseContext(), SubscriptionVerificationActivity.class);
                                startActivity(intent);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        });
            }
            // Both dialog variants are made cancelable and shown here, so the builder is used
            // exactly once.
            dialogBuilder.cancelable(true).show();
            return true;
        } else if (id == R.id.sim_signin) {
            Intent intent = new Intent(getBaseContext(), SimulateSignInActivity.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.sim_add_network) {
            Intent intent = new Intent(getBaseContext(), SimulateAddNetworkActivity.class);
            startActivity(intent);
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(tag, "onPause");
    }

    /**
     * Permission is treated as granted only when exactly one result comes back and it is granted.
     * An empty result array from a cancelled request, or a denial, shows the perm_denied dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == locationRequestCode) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Log.d(tag, "Permission Granted");

            } else {

                new MaterialDialog.Builder(this)
                        .title(getString(R.string.error))
                        .content(R.string.perm_denied)
                        .positiveText(R.string.close)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .cancelable(true)
                        .show();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the flags as they stand now, which may still be the initial false values.
        Log.d(tag, "isThereAnyValidSubscription: " + hasActiveSubscription());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // Outside beta builds a signed-in account is required: with none, GoogleSignInActivity is
        // started; otherwise the drawer header is filled from the account. Binding happens
        // afterwards on every path, matching the unbind in onStop.
        super.onStart();
        if (!AppHelper.isBetaBuild(getBaseContext())) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

            if (account == null) {
                //go to auth log in activity
                Intent intent = new Intent(getBaseContext(), GoogleSignInActivity.class);
                startActivity(intent);
            } else {
                //inita load image for drawer
                View headerView = navigationView.getHeaderView(0);
                // The header is view 0 of the navigation view. The email, name and photo views are
                // all looked up inside it.
                TextView emailView = (TextView) headerView.findViewById(R.id.textView);
                TextView userNameView = (TextView) headerView.findViewById(R.id.user_name);
                ImageView picture = (ImageView) headerView.findViewById(R.id.profile_image);
                // Each space-separated word gets its first letter uppercased: "anna maria" becomes
                // "Anna Maria " with a trailing space. Empty words (extra spaces, no name) are skipped.
                String[] nameWords = (account.getDisplayName() == null ? "" : account.getDisplayName()).split(" ");
                StringBuilder nameString = new StringBuilder();
                for (String s : nameWords) {
                    if (s.isEmpty()) continue;
                    s = s.substring(0, 1).toUpperCase() + s.substring(1);
                    nameString.append(s + " ");

                }

                userNameView.setText(nameString.toString());
                emailView.setText(account.getEmail());
                RequestManagerProvider.getRequestManager(getBaseContext()).b(account.getPhotoUrl()).c().a(R.mipmap.ic_launcher).a(picture);
            }
        }
        // Bind to the service

        bindToService();
    }

    @Override
    protected void onStop() {
        // Unbinds each time the activity is no longer visible, pairing with bindToService in
        // onStart.
        super.onStop();

        unbindFromService();
    }

    /**
     * Handles replies from the service on the Looper that replyMessenger's handler was created
     * with. Any exception, such as a failed cast or a missing page, is printed and swallowed, so a
     * bad message cannot crash the activity.
     */
    @SuppressLint("HandlerLeak")
    class ServiceMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {

                switch (msg.what) {
                    case 0:
                        Intent intent = (Intent) msg.obj;
                        break;
                    case 1:
                        Intent intent2 = (Intent) msg.obj;

                        break;
                    case 2:
                        // Takes the adapter's page at index 1 and casts it to
                        // SavedNetworksFragment before reloading its list. If that page is
                        // missing, the resulting exception is caught below.
                        SavedNetworksFragment savedNetworksFragment = (SavedNetworksFragment) pagerAdapter.getFragment(1);
                        savedNetworksFragment.loadNetworks();
                        break;
                    default:
                        // Codes other than 0, 1 and 2 go to the default Handler behaviour.
                        super.handleMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }


    }


    /**
     * Holds the two subscription flags. Only PurchaseListener writes them, and the is-methods read
     * their latest values. toString always returns the same constant.
     */
    public class SubscriptionState {
        private final String tag = this.getClass().getSimpleName();
        private boolean monthly, yearly;
        private final PurchaseListener purchaseListener = new PurchaseListener();

        public PurchaseListener getPurchaseListener() {
            return purchaseListener;
        }

        public boolean isMonthly() {
            return monthly;
        }

        public boolean isYearly() {
            return yearly;
        }

        @Override
        public String toString() {
            return "Alive";
        }

        private class PurchaseListener implements BillingManager.BillingCallback {

            /**
             * Forwards the connection event to the activity's onBillingSetupFinished, which only
             * logs it.
             */
            @Override
            public void onBillingConnected() {
                onBillingSetupFinished();
            }


            /**
             * Rebuilds both flags from scratch on every update, so a purchase missing from the
             * list clears its flag. Only the exact SKUs "monthly" and "yearly" count. For example,
             * a list with SKUs yearly and other gives monthly false and yearly true, and an empty
             * list gives both false.
             */
            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                monthly = false;
                yearly = false;
                for (Purchase purchase : purchases) {
                    switch (purchase.getSku()) {
                        case "monthly":
                            monthly = true;
                            break;
                        case "yearly":
                            yearly = true;
                            break;
                    }
                }
                Log.d(tag, "onPurchasesUpdated. " + purchases.size() + "  mMonthly: " + monthly + " mYearly: " + yearly);
            }


        }
    }
}
