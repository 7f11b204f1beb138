/*
 * Lists saved networks in a RecyclerView, each row with a button that removes its network. A
 * removal deletes the network from the database by SSID, then drops it from the list and animates
 * the row out. It then tells the change listener and, if there is one, the fragment listener, so
 * the service can reload its networks. The list is the caller's own object, so the caller sees
 * each removal directly.
 */
package com.valvovo.ui;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valvovo.beta.R;
import com.valvovo.model.SavedNetwork;
import com.valvovo.ui2.SavedNetworksFragment;
import com.valvovo.util.WifiDbHelper;

import java.util.List;

/**
 * One row per saved network: its SSID and a button that removes it.
 */
public class SavedNetworksAdapter extends RecyclerView.Adapter<SavedNetworksAdapter.ViewHolder> {

    private final AppCompatActivity activity;
    private final List<SavedNetwork> networks;
    private final SavedNetworksFragment.NetworksFragmentListener fragmentListener;
    private final NetworkChangeListener changeListener;

    public SavedNetworksAdapter(AppCompatActivity activity, List<SavedNetwork> networks,
                                SavedNetworksFragment.NetworksFragmentListener fragmentListener,
                                NetworkChangeListener changeListener) {
        this.activity = activity;
        this.networks = networks;
        this.fragmentListener = fragmentListener;
        this.changeListener = changeListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_saved_network, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.ssidText.setText(networks.get(position).getSsid());
        // Each bind of a recycled holder replaces its click listener.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because earlier removals move rows without
                // rebinding them; a row not yet laid out or already removed reports a negative
                // position and is skipped.
                int pos = holder.getAdapterPosition();
                if (pos < 0 || pos >= networks.size()) {
                    return;
                }
                // The SSID is read before the entry leaves the list, so the removal reaches the
                // right database row.
                WifiDbHelper.removeNetwork(activity, networks.get(pos).getSsid());
                networks.remove(pos);
                // Example: removing row 2 of 5 leaves 4 items and moves the former rows 3 and 4 up
                // by one without a full reload.
                notifyItemRemoved(pos);
                // Not null-checked, unlike fragmentListener, so the constructor must receive a
                // listener.
                changeListener.onListChanged();
                // the service keeps its own view of the saved networks
                if (fragmentListener != null) {
                    fragmentListener.onServiceRefreshRequested();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return networks.size();
    }

    public interface NetworkChangeListener {
        void onListChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView ssidText;
        final Button removeButton;

        ViewHolder(View itemView) {
            super(itemView);
            ssidText = (TextView) itemView.findViewById(R.id.network_ssid);
            removeButton = (Button) itemView.findViewById(R.id.btn_remove_network);
        }
    }
}
