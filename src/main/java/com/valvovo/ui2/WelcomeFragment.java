/*
 * A status screen that shows the current Wi-Fi details, an icon and title for internet
 * reachability, and two buttons reflecting whether the app is enabled and whether its service
 * runs. onViewCreated binds the views and then starts a background thread that polls about every
 * 1.5 seconds. On each pass it reads the network type and, for type 0, checks connectivity off the
 * UI thread, then posts updateStatus, or otherwise showDisconnected, to the UI thread. The
 * volatile running flag, cleared in onDestroy, is the only state shared with that thread and ends
 * its loop.
 */
package com.valvovo.ui2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvovo.beta.R;
import com.valvovo.util.AppHelper;
import com.valvovo.util.WifiNetworkUtil;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link WelcomeFragment.WelcomeFragmentListener} interface.
 * Use the {@link WelcomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WelcomeFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys that newInstance writes and onCreate reads back into param1 and param2.
     */
    private static final String ARG_PARAM2 = "param2";
    final String logTag = this.getClass().getSimpleName();
    /**
     * Written on the main thread in onDestroy and read by the polling thread; volatile makes the
     * write visible, so the loop exits after its current pass and pause.
     */
    volatile boolean running = true;
    int retryCount = 0;
    Button rightButton,leftButton;
    TextView titleCard;
    TextView wifiNetworkText,netSpeedText,strengthText,serverAddressText,macAddressText;
    /**
     * Captured from rightButton before any error color is applied, so updateStatus can restore the
     * normal colors on both buttons.
     */
    ColorStateList defaultTextColors;
    ImageView bigImage;
    private WelcomeFragmentListener listener;
    private String param1;
    private String param2;

    public WelcomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment WelcomeFragment.
     */
    public static WelcomeFragment newInstance(String param1, String param2) {
        WelcomeFragment fragment = new WelcomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs the inflated view, so it runs from onViewCreated. It binds every widget and sets the
     * initial Wi-Fi-off icon before the first poll result arrives.
     */
    void initViews() {
        rightButton = (Button)getView().findViewById(R.id.btn_right);
        defaultTextColors = rightButton.getTextColors();
        leftButton = (Button)getView().findViewById(R.id.btn_left);
        titleCard = (TextView)getView().findViewById(R.id.title_card);
        wifiNetworkText = (TextView)getView().findViewById(R.id.value_network);
        netSpeedText = (TextView)getView().findViewById(R.id.value_net_speed);
        strengthText = (TextView)getView().findViewById(R.id.value_strength);
        serverAddressText = (TextView)getView().findViewById(R.id.value_server_address);
        macAddressText = (TextView)getView().findViewById(R.id.value_mac_address);
        bigImage = (ImageView)getView().findViewById(R.id.img_big);
        // Set default image and color
        Drawable image;
        // The overload with a Theme argument is used on newer platforms, and the deprecated
        // one-argument form is used on older ones.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP_MR1){
            image = getResources().getDrawable(R.mipmap.ic_signal_wifi_off_white_48dp,null);
        }else{
            image = getResources().getDrawable(R.mipmap.ic_signal_wifi_off_white_48dp);
        }
        // MULTIPLY scales each color channel of the icon by the filter color, so a white pixel
        // (255, 255, 255) comes out as pure green (0, 255, 0).
        image.setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
        bigImage.setImageDrawable(image);
        // Set Listeners
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enables the app only when it is off; once it is enabled, further taps do
                // nothing.
                if(!AppHelper.isAppEnabled(getContext())){
                    AppHelper.enableApp(getContext());
                }
            }
        });

        // Right Button
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the app is disabled, a tap only enables it and does not start the service. If
                // it is enabled, the service is marked running only when it is not already running
                // and Wi-Fi is on; with Wi-Fi off, the tap does nothing.
                boolean appEnabled = AppHelper.isAppEnabled(getContext());
                if(appEnabled){
                    if(!AppHelper.isServiceRunning(getContext(),AppHelper.getServiceClass())){
                        if(WifiNetworkUtil.isWifiEnabled2(getContext())){
                            AppHelper.setServiceRunning(getContext(),true);
                        }
                    }
                }else{
                    AppHelper.enableApp(getContext());
                }

            }
        });
    }

    /**
     * Must run on the UI thread, which is why the poller posts it through runOnUiThread.
     * networkStatus 1 means connected, 0 means no internet and -1 means still checking. Any other
     * value only logs, leaving the icon and title as they were, while the five text fields and
     * both buttons are still refreshed.
     */
    void updateStatus(int networkStatus,boolean serviceRunning,boolean appEnabled){
        wifiNetworkText.setText(WifiNetworkUtil.getWifiSsid(getContext()));
        netSpeedText.setText(WifiNetworkUtil.getLinkSpeedLabel(getContext()));
        strengthText.setText(WifiNetworkUtil.getSignalStrengthText(getContext()));
        serverAddressText.setText(WifiNetworkUtil.getGatewayIp(getContext()));
        macAddressText.setText(WifiNetworkUtil.getWifiMacAddress(getContext()));
        // Indicate Status
        if(networkStatus==1){
            // On
            Drawable image;
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP_MR1){
                image = getResources().getDrawable(R.mipmap.ic_signal_wifi_3_bar_white_48dp,null);
            }else{
                image = getResources().getDrawable(R.mipmap.ic_signal_wifi_3_bar_white_48dp);
            }
            // getColor with a Theme argument exists only from API 23, so older platforms use the
            // deprecated overload.
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
                image.setColorFilter(getResources().getColor(R.color.colorImageGood,null), PorterDuff.Mode.MULTIPLY);
            }else{
                image.setColorFilter(getResources().getColor(R.color.colorImageGood), PorterDuff.Mode.MULTIPLY);
            }

            bigImage.setImageDrawable(image);
            titleCard.setText(getString(R.string.you_have_net_con));
        }else if(networkStatus==0){
            // Off
            Drawable image;
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP_MR1){
                image = getResources().getDrawable(R.mipmap.ic_perm_scan_wifi_white_48dp,null);
            }else{
                image = getResources().getDrawable(R.mipmap.ic_perm_scan_wifi_white_48dp);
            }
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
                image.setColorFilter(getResources().getColor(R.color.colorImageError,null), PorterDuff.Mode.MULTIPLY);
            }else{
                image.setColorFilter(getResources().getColor(R.color.colorImageError), PorterDuff.Mode.MULTIPLY);
            }
            bigImage.setImageDrawable(image);
            titleCard.setText(getString(R.string.you_not_have_net_con));
        }else if(networkStatus==-1){
            // Unknown
            Drawable image;
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP_MR1){
                image = getResources().getDrawable(R.mipmap.wifi_unknown_48dp,null);
            }else{
                image = getResources().getDrawable(R.mipmap.wifi_unknown_48dp);
            }
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
                image.setColorFilter(getResources().getColor(R.color.colorImageUnKnown,null), PorterDuff.Mode.MULTIPLY);
            }else{
                image.setColorFilter(getResources().getColor(R.color.colorImageUnKnown), PorterDuff.Mode.MULTIPLY);
            }
            bigImage.setImageDrawable(image);
            titleCard.setText(getString(R.string.we_checking_net_con));
        }else{
            Log.e(logTag,"What is this ????");
        }
        // Service Status
        if(serviceRunning){
            rightButton.setText(getString(R.string.service_running));
            rightButton.setTextColor(defaultTextColors);
        }else{
            rightButton.setText(getString(R.string.service_not_running));
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
                rightButton.setTextColor(getResources().getColor(R.color.colorText_error, null));
            }else{
                rightButton.setTextColor(getResources().getColor(R.color.colorText_error));
            }

        }
        // App Enabled?
        if(appEnabled){
            leftButton.setText(getString(R.string.app_is_enabled));
            leftButton.setTextColor(defaultTextColors);
        }else{
            leftButton.setText(getString(R.string.app_is_not_enabled));
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
                leftButton.setTextColor(getResources().getColor(R.color.colorText_error, null));
            }else{
                leftButton.setTextColor(getResources().getColor(R.color.colorText_error));
            }
        }
    }
    /**
     * Each call starts a new thread; every such thread exits once running is false. A thread does
     * no UI work itself and only posts runnables to the activity.
     */
    void startStatusThread(){
        (new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    // The activity is read once into a final local so the null check and the
                    // runOnUiThread call use the same object; while detached, the pass is skipped,
                    // but the loop keeps sleeping and checking.
                    final Activity activity = getActivity();
                    if(activity!=null){
                        // Poll the network status and refresh the views
                        int networkType = WifiNetworkUtil.getNetworkType(activity);
                        if (networkType==0) {
                            // The connectivity check runs here on the polling thread, so the UI
                            // thread never waits for it; only the result is handed to the posted
                            // runnable.
                            final int internetStatus = WifiNetworkUtil.checkInternetConnectivity();
                            if(getContext()!=null){
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // isAdded is checked again inside the runnable because the
                                        // fragment can detach between posting and running, and
                                        // updateStatus needs its context and resources.
                                        if(isAdded()) updateStatus(internetStatus,AppHelper.isServiceRunning(getContext(),AppHelper.getServiceClass()),AppHelper.isAppEnabled(getContext()));
                                    }
                                });
                            }
                        }else{
                            if(getContext()!=null){
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(isAdded()) showDisconnected();
                                    }
                                });
                            }
                        }


                    }
                    // The pause runs on every pass, including passes with no activity, so a status
                    // update happens roughly every 1.5 seconds plus the time the check takes.
                    AppHelper.pause(1500L);
                }
            }
        })).start();
    }
    /**
     * Fills all five detail fields with the same placeholder string and shows the Wi-Fi-off icon
     * tinted grey, for network types other than 0.
     */
    void showDisconnected(){
        wifiNetworkText.setText(getResources().getString(R.string._wifi));
        netSpeedText.setText(getResources().getString(R.string._wifi));
        strengthText.setText(getResources().getString(R.string._wifi));
        serverAddressText.setText(getResources().getString(R.string._wifi));
        macAddressText.setText(getResources().getString(R.string._wifi));
        Drawable image;
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP_MR1){
            image = getResources().getDrawable(R.mipmap.ic_signal_wifi_off_white_48dp,null);
        }else{
            image = getResources().getDrawable(R.mipmap.ic_signal_wifi_off_white_48dp);
        }
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
            image.setColorFilter(getResources().getColor(R.color.greywishBackground,null), PorterDuff.Mode.MULTIPLY);
        }else{
            image.setColorFilter(getResources().getColor(R.color.greywishBackground), PorterDuff.Mode.MULTIPLY);
        }
        bigImage.setImageDrawable(image);
        titleCard.setText(getString(R.string.not_connected_to_wifi_net));
    }
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        // Same split as the Context overload: the listener check happens here only below API 23,
        // and a host without WelcomeFragmentListener makes attaching throw.
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (activity instanceof WelcomeFragmentListener) {
                listener = (WelcomeFragmentListener) activity;
            } else {
                throw new RuntimeException(activity.toString()
                        + " must implement OnListFragmentInteractionListener");
            }
        }else{
            Log.e(logTag,"Not supposed to be called on this platform");
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        Log.e(logTag,"onAttach");
        // From API 23 the listener check happens here; below that this overload only logs.
        super.onAttach(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context instanceof WelcomeFragmentListener) {
                listener = (WelcomeFragmentListener) context;
            } else {
                throw new RuntimeException(context.toString()
                        + " must implement OnListFragmentInteractionListener");
            }
        }else{
            Log.e(logTag,"Not supposed to be called on this platform");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built through newInstance; a bare constructor
        // leaves both params null.
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the polling loop; a thread still inside its pause finishes that pass first, and
        // its posted work is skipped by the isAdded check.
        running = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference after detaching.
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be bound before the poller starts, because its posted runnables write to
        // them.
        initViews();
        startStatusThread();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface WelcomeFragmentListener {
    }
}
