/*
 * Binds each blacklist entry to a RecyclerView row inflated from item_blacklist and fills in its
 * two text views. The adapter keeps a reference to the caller's list rather than a copy, so the
 * caller must notify it after changing that list.
 */
package com.valvovo.ui;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvovo.beta.R;
import com.valvovo.model.BlacklistEntry;

import java.util.List;

/**
 * One row per blacklisted network: its SSID and BSSID.
 */
public class BlacklistAdapter extends RecyclerView.Adapter<BlacklistAdapter.ViewHolder> {

    private final AppCompatActivity activity;
    private final List<BlacklistEntry> entries;

    public BlacklistAdapter(AppCompatActivity activity, List<BlacklistEntry> entries) {
        this.activity = activity;
        this.entries = entries;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false gives the row the parent's layout params and leaves adding it to the
        // RecyclerView.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_blacklist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BlacklistEntry entry = entries.get(position);
        holder.ssidText.setText(entry.getSsid());
        holder.bssidText.setText(entry.getBssid());
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Finds the two text views once per inflated row, so rebinding a recycled row only sets text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView ssidText;
        final TextView bssidText;

        ViewHolder(View itemView) {
            super(itemView);
            ssidText = (TextView) itemView.findViewById(R.id.blacklist_ssid);
            bssidText = (TextView) itemView.findViewById(R.id.blacklist_bssid);
        }
    }
}
