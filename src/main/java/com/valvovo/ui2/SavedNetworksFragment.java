/*
 * Shows two lists read from local databases, saved Wi-Fi networks and blacklist entries, each in
 * its own RecyclerView, and shows an empty-state view in place of any list with no items. The
 * lists reload on swipe-to-refresh, and the options menu backs them up to or restores them from a
 * remote HTTP endpoint. onViewCreated runs initViews before loadNetworks, because loading and
 * updateEmptyViews use the views and the progress dialog that initViews creates. Backup and
 * restore post form fields through Volley, and the replies come back to handler methods that parse
 * a JSON "status", cancel the shared progressDialog and show a result dialog. A successful restore
 * writes rows into the network database and then reloads both lists.
 */
package com.valvovo.ui2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.valvovo.beta.R;
import com.valvovo.database.BlacklistDatabase;
import com.valvovo.database.NetworkDb;
import com.valvovo.model.BlacklistEntry;
import com.valvovo.model.SavedNetwork;
import com.valvovo.ui.BlacklistAdapter;
import com.valvovo.ui.SavedNetworksAdapter;
import com.valvovo.util.AppHelper;
import com.valvovo.util.WifiDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link NetworksFragmentListener}
 * interface.
 */
public class SavedNetworksFragment extends Fragment implements SavedNetworksAdapter.NetworkChangeListener {

    /**
     * Bundle key that newInstance writes and onCreate reads back into columnCount.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    public RecyclerView savedRecycler;
    public RecyclerView blacklistRecycler;
    String logTag = SavedNetworksFragment.class.getSimpleName();
    // swipe refreshing feature
    SwipeRefreshLayout swipeRefresh;
    RelativeLayout savedEmptyView;
    RelativeLayout blacklistEmptyView;
    MaterialDialog progressDialog;
    /**
     * The same list instance is reused across reloads: loadSavedNetworks clears it and refills it
     * in place, and each new SavedNetworksAdapter is handed this list.
     */
    List<SavedNetwork> savedNetworks = new ArrayList<>();
    List<BlacklistEntry> blacklistEntries = new ArrayList<>();
    // Helper variables
    private int columnCount = 1;
    private SavedNetworksAdapter savedAdapter;
    private BlacklistAdapter blacklistAdapter;
    /**
     * Set during onAttach from the host and cleared in onDetach; it is passed to each
     * SavedNetworksAdapter that loadNetworks builds.
     */
    private NetworksFragmentListener listener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SavedNetworksFragment() {
    }

    @SuppressWarnings("unused")
    public static SavedNetworksFragment newInstance(int columnCount) {
        // The column count goes into the arguments Bundle rather than a field, so it survives the
        // fragment manager recreating the fragment through the empty constructor.
        SavedNetworksFragment fragment = new SavedNetworksFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds savedNetworks from every row of NetworkDb, mapping cursor columns 1 to 5 to SSID,
     * BSSID, security, passphrase and hidden, and skipping column 0. The hidden flag is stored as
     * text, and Boolean.parseBoolean gives true only for "true" in any case, so a stored "1" reads
     * as false.
     */
    private void loadSavedNetworks(Context ctx) {
        if (savedNetworks.size() >= 1) {
            savedNetworks.clear();
        }
        NetworkDb networkDb = new NetworkDb(ctx);
        networkDb.open();
        Cursor data = networkDb.getAll();
        // An empty table only logs a warning, and savedNetworks stays empty after the clear above.
        if (data.getCount() <= 0) {
            Log.w(logTag, "getAllConfigurations() returned no results, no configurations!!");
        } else {
            if (data.moveToFirst()) {
                do {
                    SavedNetwork savedNetwork = new SavedNetwork(data.getString(1), // SSID
                            data.getString(2), // BSSID
                            AppHelper.parseSecurity(data.getString(3)), // Security
                            data.getString(4),  // Passphrase
                            Boolean.parseBoolean(data.getString(5)) //Hidden or not
                    );
                    // add it to the ArrayList
                    savedNetworks.add(savedNetwork);
                } while (data.moveToNext());
            }
        }
        // The cursor is closed before the database, and no row is read after this point, because
        // the list already holds the values it needs.
        data.close();
        networkDb.close();
    }

    /**
     * Volley can deliver the error after the fragment has left its activity, and then
     * getActivity() would have no host for the dialog, so the callback does nothing in that case.
     */
    private void onRestoreError(VolleyError error) {
        if (!isAdded()) {
            return;
        }
        Log.wtf(logTag, "Failed to restore networks: " + error.getMessage());
        error.printStackTrace();
        progressDialog.cancel();
        new MaterialDialog.Builder(getActivity())
                .content(R.string.restore_failed)
                .positiveText(R.string.close)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                })
                .cancelable(true)
                .show();
    }

    /**
     * Parses the restore reply. Status "0" means "networks" holds a serialized list to insert.
     * Status "10", or "0" with an empty list, shows the nothing-to-restore dialog. Any other
     * status shows the failure dialog. A malformed body or a missing "status" or "networks" key
     * throws JSONException and ends in the catch block.
     */
    private void handleRestoreResponse(String response) {
        if (!isAdded()) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(response);
            String status = obj.getString("status");
            if (status.equals("0")) {
                // We got the networks now restore them to the database
                ArrayList<SavedNetwork> restoredNetworks = AppHelper.deserializeNetworks(obj.getString("networks"));
                // Each restored network becomes one insert, with hidden written as String.valueOf,
                // giving "true" or "false". That matches the parseBoolean read in
                // loadSavedNetworks.
                if (restoredNetworks.size() >= 1) {
                    // save the networks to the database
                    NetworkDb netDb = new NetworkDb(getContext());
                    netDb.open();
                    for (int i = 0; i < restoredNetworks.size(); i++) {
                        SavedNetwork sn = restoredNetworks.get(i);
                        // insert into database
                        netDb.insert(sn.getSsid(), sn.getBssid(),
                                sn.getSecurity(), sn.getPassphrase(), String.valueOf(sn.isHidden()));
                    }
                    // The database is closed before loadNetworks, because loadNetworks opens its
                    // own NetworkDb instance through loadSavedNetworks.
                    netDb.close();
                    progressDialog.cancel();
                    // Rebuilds both adapters from the database so the inserted rows appear without
                    // a swipe.
                    loadNetworks();
                    new MaterialDialog.Builder(getActivity())
                            .content(R.string.restore_success)
                            .positiveText(R.string.close)
                            .onPositive((dialog1, which) -> {
                                dialog1.dismiss();
                            })
                            .cancelable(true)
                            .show();
                } else {
                    progressDialog.cancel();
                    new MaterialDialog.Builder(getActivity())
                            .content(R.string.no_stuffto_rest)
                            .positiveText(R.string.close)
                            .onPositive((dialog1, which) -> {
                                dialog1.dismiss();
                            })
                            .cancelable(true)
                            .show();
                }

            } else if (status.equals("10")) {
                progressDialog.cancel();
                new MaterialDialog.Builder(getActivity())
                        .content(R.string.no_stuffto_rest)
                        .positiveText(R.string.close)
                        .onPositive((dialog1, which) -> {
                            dialog1.dismiss();
                        })
                        .cancelable(true)
                        .show();
            } else {
                progressDialog.cancel();
                new MaterialDialog.Builder(getActivity())
                        .content(R.string.restore_failed)
                        .positiveText(R.string.close)
                        .onPositive((dialog1, which) -> {
                            dialog1.dismiss();
                        })
                        .cancelable(true)
                        .show();
            }
        } catch (JSONException e) {
            // Reached when the body is not JSON or a required key is absent; the user sees the
            // same failure dialog as for a non-zero status.
            e.printStackTrace();
            Log.wtf(logTag, "Failed to restore networks: " + e.getMessage());
            progressDialog.cancel();
            new MaterialDialog.Builder(getActivity())
                    .content(R.string.restore_failed)
                    .positiveText(R.string.close)
                    .onPositive((dialog, which) -> {
                        dialog.dismiss();
                    })
                    .cancelable(true)
                    .show();
        }
    }

    /**
     * Same read pattern as loadSavedNetworks, but from BlacklistDatabase. Cursor columns 1 and 2
     * become a BlacklistEntry, and column 0 is skipped.
     */
    private void loadBlacklist(Context ctx) {
        if (blacklistEntries.size() >= 1) {
            blacklistEntries.clear();
        }
        BlacklistDatabase bd = new BlacklistDatabase(ctx);
        bd.open();
        Cursor data = bd.getAllEntries();
        if (data.getCount() <= 0) {
            Log.w(logTag, "getAllConfigurations() returned no results, no configurations!!");
        } else {
            if (data.moveToFirst()) {
                do {
                    BlacklistEntry entry = new BlacklistEntry(data.getString(1),
                            data.getString(2)
                    );
                    // add it to the ArrayList
                    blacklistEntries.add(entry);
                } while (data.moveToNext());
            }
        }
        data.close();
        bd.close();
    }

    /**
     * Same detached-fragment guard as onRestoreError, then the progress dialog is cancelled before
     * the failure dialog is shown.
     */
    private void onBackupError(VolleyError error) {
        if (!isAdded()) {
            return;
        }
        error.printStackTrace();
        progressDialog.cancel();
        new MaterialDialog.Builder(getActivity())
                .content(R.string.backup_failed)
                .positiveText(R.string.close)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                })
                .cancelable(true)
                .show();
    }

    /**
     * Only status "0" counts as success; every other status value, and any parse failure, shows
     * the backup-failed dialog.
     */
    private void handleBackupResponse(String response) {
        if (!isAdded()) {
            return;
        }

        try {
            JSONObject obj = new JSONObject(response);
            String status = obj.getString("status");
            if (status.equals("0")) {
                progressDialog.cancel();
                new MaterialDialog.Builder(getActivity())
                        .content(R.string.backup_success)
                        .positiveText(R.string.close)
                        .onPositive((dialog, which) -> {
                            dialog.dismiss();
                        })
                        .cancelable(true)
                        .show();
            } else {
                progressDialog.cancel();
                new MaterialDialog.Builder(getActivity())
                        .content(R.string.backup_failed)
                        .positiveText(R.string.close)
                        .onPositive((dialog, which) -> {
                            dialog.dismiss();
                        })
                        .cancelable(true)
                        .show();
                Log.wtf(logTag, "Backup failed with other response code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.cancel();
            new MaterialDialog.Builder(getActivity())
                    .content(R.string.backup_failed)
                    .positiveText(R.string.close)
                    .onPositive((dialog, which) -> {
                        dialog.dismiss();
                    })
                    .cancelable(true)
                    .show();
        }

    }

    /**
     * Called by SavedNetworksAdapter when its list changes. It only toggles the empty views
     * against the adapter's current count and does not reread the database.
     */
    @Override
    public void onListChanged() {
        // update data set.
        updateEmptyViews();
    }

    /**
     * Needs initViews to have run, since progressDialog is created there. The host comes from the
     * SETTING_KEY_BACKUP_HOST setting, with a default, and the only form field is the email. Each
     * call builds a new Volley request queue, and Volley delivers both callbacks on the main
     * thread.
     */
    public void restoreNetworks(Context ctx, final String email) {
        progressDialog.setContent(R.string.restoring);
        progressDialog.show();
        String URL = "https://" + AppHelper.getSetting(ctx, "SETTING_KEY_BACKUP_HOST", "wifi-backup.example") + "/app-backend/restore-networks.php";
        Volley.newRequestQueue(ctx).add(new StringRequest(Request.Method.POST, URL, (String response) -> {
            handleRestoreResponse(response);
        }, (VolleyError error) -> {
            onRestoreError(error);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                return params;
            }
        });
    }

    /**
     * networks is already serialized by the caller, and it is sent as one form field next to the
     * email; the reply goes to handleBackupResponse.
     */
    public void backupNetworks(Context ctx, final String email, final String networks) {
        progressDialog.setContent(R.string.backing_up);
        progressDialog.show();
        String URL = "https://" + AppHelper.getSetting(ctx, "SETTING_KEY_BACKUP_HOST", "wifi-backup.example") + "/app-backend/backup-networks.php";
        Volley.newRequestQueue(ctx).add(new StringRequest(Request.Method.POST, URL, (String response) -> {
            handleBackupResponse(response);
        }, (VolleyError error) -> {
            onBackupError(error);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("networks", networks);
                params.put("email", email);
                return params;
            }
        });
    }

    void initViews() {
        // One indeterminate, non-cancelable progress dialog is built here and shared by backup and
        // restore, each of which swaps in its own content text before showing it. Because it
        // cannot be cancelled by the user, only a response handler closes it.
        progressDialog = new MaterialDialog.Builder(getActivity()).content(R.string.backing_up).progress(true, 0).cancelable(false).build();

        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipe);
        // A pull gesture runs a full loadNetworks, which rereads both databases synchronously on
        // the UI thread.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // change data source
                loadNetworks();
            }
        });

        savedRecycler = (RecyclerView) getView().findViewById(R.id.recycler_view);
        savedRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Fixed size tells RecyclerView that item changes do not resize the view itself, so it can
        // skip a full layout pass.
        savedRecycler.setHasFixedSize(true);
        blacklistRecycler = (RecyclerView) getView().findViewById(R.id.recycler_view_blacklisted);
        blacklistRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        blacklistRecycler.setHasFixedSize(true);
        // These empty views are shown in place of their recyclers by updateEmptyViews.
        savedEmptyView = (RelativeLayout) getView().findViewById(R.id.empty_view_);
        blacklistEmptyView = (RelativeLayout) getView().findViewById(R.id.empty_view__blacklistedv);
    }

    /**
     * Reads both databases on the calling thread and builds fresh adapters each time.
     * updateEmptyViews runs twice: on the first load, blacklistAdapter is still null at the first
     * call, so the blacklist empty view shows until the second call settles it.
     */
    public void loadNetworks() {
        // Refreshing is switched on and off within this one synchronous call, which also stops the
        // spinner started by a swipe.
        swipeRefresh.setRefreshing(true);
        // get all saved networks for this application
        loadSavedNetworks(getContext());
        savedAdapter = new SavedNetworksAdapter((AppCompatActivity) getActivity(), savedNetworks, listener, this);
        savedRecycler.setAdapter(savedAdapter);
        updateEmptyViews();
        //  continue with blacklisted networks
        loadBlacklist(getContext());
        blacklistAdapter = new BlacklistAdapter((AppCompatActivity) getActivity(), blacklistEntries);
        blacklistRecycler.setAdapter(blacklistAdapter);
        updateEmptyViews();
        swipeRefresh.setRefreshing(false);
    }

    /**
     * A null adapter counts as empty. For each list, exactly one of the recycler or its empty view
     * is visible after this runs; for example, a saved adapter with 3 items shows the recycler and
     * hides savedEmptyView.
     */
    void updateEmptyViews() {
        if (savedAdapter != null) {
            if (savedAdapter.getItemCount() > 0) {
                savedRecycler.setVisibility(View.VISIBLE);
                savedEmptyView.setVisibility(View.GONE);
            } else {
                savedRecycler.setVisibility(View.GONE);
                savedEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            savedRecycler.setVisibility(View.GONE);
            savedEmptyView.setVisibility(View.VISIBLE);
        }
        if (blacklistAdapter != null) {
            if (blacklistAdapter.getItemCount() > 0) {
                blacklistRecycler.setVisibility(View.VISIBLE);
                blacklistEmptyView.setVisibility(View.GONE);
            } else {
                blacklistRecycler.setVisibility(View.GONE);
                blacklistEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            blacklistRecycler.setVisibility(View.GONE);
            blacklistEmptyView.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Acts only below API 23, where this overload does the listener check, while onAttach(Context)
     * does it from API 23 up. The host must implement NetworksFragmentListener, or attaching
     * throws.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (activity instanceof NetworksFragmentListener) {
                listener = (NetworksFragmentListener) activity;
            } else {
                throw new RuntimeException(activity.toString()
                        + " must implement OnListFragmentInteractionListener");
            }
        } else {
            Log.e(logTag, "Not supposed to be called on this platform");
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        Log.e(logTag, "onAttach");
        super.onAttach(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context instanceof NetworksFragmentListener) {
                listener = (NetworksFragmentListener) context;
            } else {
                throw new RuntimeException(context.toString()
                        + " must implement OnListFragmentInteractionListener");
            }
        } else {
            Log.e(logTag, "Not supposed to be called on this platform");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's menu callbacks below are never called.
        this.setHasOptionsMenu(true);
        if (getArguments() != null) {
            columnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.networks, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_networks_list, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host so a detached fragment does not keep the activity alive.
        listener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_restore:
                String email = GoogleSignIn.getLastSignedInAccount(getContext()).getEmail();
                restoreNetworks(getContext(), email);
                return true;
            case R.id.action_backup:
                String email1 = GoogleSignIn.getLastSignedInAccount(getContext()).getEmail();
                ArrayList<SavedNetwork> networks = WifiDbHelper.getAllNetworks(getContext());
                if (networks.size() >= 1) {
                    String netString = AppHelper.serializeNetworks(networks);
                    backupNetworks(getContext(), email1, netString);
                } else {
                    // No networks to backup
                    new MaterialDialog.Builder(getActivity())
                            .content(R.string.no_networks_to_backup)
                            .positiveText(R.string.close)
                            .onPositive((dialog, which) -> {
                                dialog.dismiss();
                            })
                            .cancelable(true)
                            .show();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews must come first, because loadNetworks uses the recyclers, the swipe layout and
        // the empty views that it binds.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        loadNetworks();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface NetworksFragmentListener {
        /**
         * The host must implement this interface; this fragment only passes the listener on to
         * SavedNetworksAdapter.
         */
        void onServiceRefreshRequested();
    }
}
