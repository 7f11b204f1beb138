/*
 * Lists the recorded samples as rows built by code inside a LinearLayout, each showing the sample
 * time, SSID and signal label with its dBm value. The views are looked up in onViewCreated and the
 * list is rebuilt from the database on every onResume, so coming back to the page shows new
 * samples. The empty-text view is visible only when there are no samples.
 */
package com.valvovo.ui2;

import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvovo.beta.R;
import com.valvovo.model.TimelineEvent;
import com.valvovo.util.AppHelper;
import com.valvovo.util.WifiDbHelper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The history: one row per recorded sample, newest first.
 */
public class TimelineFragment extends Fragment {

    /**
     * Assigned in onViewCreated; loadSamples dereferences both fields, so it may only run once the
     * view exists, as it does from onResume.
     */
    LinearLayout timelineList;
    TextView emptyText;

    public TimelineFragment() {
        // Required empty public constructor
    }

    void loadSamples() {
        // Clears the old rows first, or each resume would add the whole list again.
        timelineList.removeAllViews();
        ArrayList<TimelineEvent> samples = WifiDbHelper.getAllSamples(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        for (TimelineEvent event : samples) {
            // The time must be epoch milliseconds as a decimal string, or Long.parseLong throws
            // NumberFormatException; calculateSignalLevel with 6 levels gives 0 to 5, the range
            // that getSignalStrengthLabel indexes, for example 5 for -55 dBm or stronger and 0 for
            // -100 dBm or weaker.
            View row = inflater.inflate(R.layout.item_timeline, timelineList, false);
            ((TextView) row.findViewById(R.id.timeline_time)).setText(dateFormat.format(new Date(Long.parseLong(event.getTime()))));
            ((TextView) row.findViewById(R.id.timeline_ssid)).setText(event.getSsid());
            // the level is the RSSI in dBm at the time of the sample
            String label = AppHelper.getSignalStrengthLabel(getContext(), WifiManager.calculateSignalLevel(event.getLevel(), 6));
            ((TextView) row.findViewById(R.id.timeline_signal)).setText(getString(R.string.timeline_signal, label, event.getLevel()));
            timelineList.addView(row);
        }
        // Evaluated after the loop, so an empty result shows the empty text and no rows.
        emptyText.setVisibility(samples.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_timeline, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timelineList = (LinearLayout) view.findViewById(R.id.timeline_list);
        emptyText = (TextView) view.findViewById(R.id.timeline_empty);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSamples();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface TimelineListener {
    }
}
