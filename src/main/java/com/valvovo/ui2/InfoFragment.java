package com.valvovo.ui2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.stepstone.apprating.RatingDialog;
import com.valvovo.beta.R;

/**
 * The about page: app name, version and a button to rate the app.
 */
public class InfoFragment extends Fragment {

    final String logTag = this.getClass().getSimpleName();

    public InfoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView versionText = (TextView) view.findViewById(R.id.info_version);
        try {
            String versionName = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
            versionText.setText(getString(R.string.version_template, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(logTag, "Own package not found", e);
        }
        view.findViewById(R.id.btn_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the dialog reports the rating to the activity (a(int, String))
                new RatingDialog(getActivity()).show();
            }
        });
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface InfoListener {
        void onSettingChanged(boolean value);
    }
}
