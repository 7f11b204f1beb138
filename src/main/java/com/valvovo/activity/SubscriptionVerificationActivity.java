/*
 * Acts as a gate in front of MainActivity, driven by Play Billing purchase updates. onCreate
 * builds a SubscriptionState whose listener is handed to BillingManager; each purchase update sets
 * monthly or yearly flags by SKU and calls refreshSubscriptionState. That method notifies a bound
 * service, then either opens MainActivity and finishes, or shows the plan picker with an activate
 * button. Between onStart and onStop the activity binds to the service named by
 * AppHelper.getSignInIntent and talks to it through Messengers. It registers its reply messenger
 * with message 1 on connect and unregisters with message 2 before unbinding.
 */
package com.valvovo.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import widget.toast.styled.StyledToast;
import com.android.billingclient.api.Purchase;
import com.valvovo.beta.R;
import com.valvovo.billing.play.BillingManager;
import com.valvovo.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionVerificationActivity extends AppCompatActivity {
    private static final String tag = "___"+SubscriptionVerificationActivity.class.getSimpleName();
    /**
     * Created in onCreate; the isMonthlySubscribed and isYearlySubscribed helpers read it, so they
     * must not run before onCreate.
     */
    private SubscriptionState billing;
    private BillingManager billingHelper;

    public BillingManager getBillingHelper() {
        return billingHelper;
    }
    public boolean isMonthlySubscribed()
    {
        return billing.isMonthlyPurchased();
    }
    public boolean isYearlySubscribed()
    {
        return billing.isYearlyPurchased();
    }

    public void onBillingUpdated() {
        // Reached from PurchaseListener after both flags have been rewritten, so the refresh
        // always sees the latest purchase list.
        refreshSubscriptionState();
    }
    public void onBillingSetupFinished() {
        Log.d(tag, "onBillingManagerSetupFinished");
    }

    @SuppressLint("HandlerLeak")
    class ReplyHandler extends Handler {
        /**
         * Receives whatever the service posts to replyMessenger; it reads msg.what and takes no
         * further action.
         */
        @Override
        public void handleMessage(Message msg) {
            try {
                int i = msg.what;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // bound to get the messages
    private final Messenger replyMessenger = new Messenger(new ReplyHandler());
    /**
     * serviceMessenger is non-null and bound is true only between onServiceConnected and a
     * disconnect or unbind.
     */
    private Messenger serviceMessenger = null;
    private boolean bound = false;
    private void sendMessage(Message msg) {
        // When not bound, the message is logged and dropped rather than queued, so a message sent
        // before the connection completes is lost.
        if (bound) {
            try {
                serviceMessenger.send(msg);
                Log.d(tag, "Senrt message to service");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }else{
            Log.wtf(tag, "Cannot send message coz we aint bound");
        }
    }
    private void bindToService() {
        // Guards against binding twice; bound itself only becomes true later, in
        // onServiceConnected.
        if (bound) {
            Log.w(tag, "[SERVICE_CONNECTION] bindToService says service is already bound");
            return;
        }
        try {
            Log.d(tag, "[SERVICE_CONNECTION] bindToService trying to bind service");
            Intent serviceIntent = AppHelper.getSignInIntent(getBaseContext());
            // Any exception from building the intent or binding is caught and logged, leaving
            // bound false.
            bindService(serviceIntent, serviceConnection, Context.BIND_ABOVE_CLIENT);
        } catch (Exception e) {
            Log.d(tag, "[SERVICE_CONNECTION] Failed to bind service: " + e.getMessage());
            e.printStackTrace();
        }
    }
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(tag, "onServiceConnected");
            serviceMessenger = new Messenger(service);
            try {
                // Message 1 carries replyTo so the service knows where to send replies to this
                // activity.
                Message msg = Message.obtain(null, 1);
                msg.replyTo = replyMessenger; // here we send the reply message
                // which service related to request
                // message will reply
                serviceMessenger.send(msg);

                // Inside this anonymous class hashCode() is the ServiceConnection object's own
                // hash, passed as arg1 of message 3.
                Message msg2 = Message.obtain(null, 3, hashCode(), 0);
                serviceMessenger.send(msg2);
            } catch (RemoteException e) {
            }

            // Set after both sends and even if a send threw. The sends use serviceMessenger
            // directly, since sendMessage would refuse while bound is still false.
            bound = true;
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d(tag, "onServiceDisconnected");
            serviceMessenger = null;
            bound = false;
        }

        public void onBindingDied(ComponentName name) {
            // Only logs; bound and serviceMessenger are left as they were.
            Log.d(tag, "onBindingDied: " + name.getClassName());
        }

        public void onNullBinding(ComponentName name) {
            Log.d(tag, "onNullBinding: " + name.getClassName());
        }

    };
    public void unbindFromService() {
        // Called from both onStop and onDestroy; the second call does nothing because the first
        // resets bound.
        if (bound) {
            if (serviceMessenger != null) {
                try {
                    // Message 2 with replyTo tells the service to drop this activity's reply
                    // messenger before the connection goes away.
                    Message msg = Message.obtain(null, 2);
                    msg.replyTo = replyMessenger; // here we send the reply
                    // message which service
                    // related to request message will
                    // reply
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                }
            }
            try {
                Log.d(tag, "[SERVICE_CONNECTION] doUnbindService trying to Unbind service");
                unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Reset even if unbindService threw, so a later onStart can bind again.
            bound = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        billing = new SubscriptionState();
        // The listener must exist before BillingManager is built, because it is passed into the
        // constructor.
        billingHelper = new BillingManager(this, billing.getListener());
    }

    @Override
    public void onDestroy() {
        Log.d(tag, "Destroying billing helper.");
        // BillingManager is released before unbinding, and the null check keeps onDestroy from
        // failing if onCreate did not get that far.
        if (billingHelper != null) {
            billingHelper.destroy();
        }
        unbindFromService();
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // 0 means the billing client is ready
        if (billingHelper != null && billingHelper.getBillingClientResponseCode() == 0) {
            billingHelper.queryPurchases();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Binding here pairs with the unbind in onStop, so the activity is connected only while it
        // is visible.
        bindToService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unbindFromService();
    }
    private void refreshSubscriptionState() {
        Log.d(tag, "Updating the UI. Thread: " + Thread.currentThread().getName());

        // Monthly is checked first; if both flags are true, only the monthly branch logs, and
        // showSubs is true either way.
        boolean showSubs = false;
        if (isMonthlySubscribed()) {
            showSubs = true;
            Log.d(tag, "Subscription_Info::2 isMonthlySubscribed");
        } else if (isYearlySubscribed()) {
            showSubs = true;
            Log.d(tag, "Subscription_Info::2 isYearlySubscribed");
        } else {
            Log.e(tag, "Subscription_Info::2 Not subscribed to any");
        }

        // Update the service object.
        sendMessage(Message.obtain(null, 13, 0, 0));

        // replace main activity if subscribed.
        // finish it after launching activity
        if (showSubs) {
            // finish() after launching MainActivity removes this gate from the back stack.
            startActivity(new Intent(getBaseContext(), MainActivity.class));
            finish();
        }else{
            // The layout is inflated again on every non-subscribed refresh, and the view fields
            // are reassigned to the new views. initViews hides subscribeLayout and shows subLogo,
            // and the next two lines reverse that.
            setContentView(R.layout.activity_subscription_verification);
            initViews();
            subscribeLayout.setVisibility(View.VISIBLE);
            subLogo.setVisibility(View.GONE);
        }
    }

    // ----------------------------------------------------------------------------------------------------------------------
    // Views
    // ----------------------------------------------------------------------------------------------------------------------
    ImageView subLogo;
    /**
     * These view fields stay null until initViews runs, which happens only in the non-subscribed
     * branch of refreshSubscriptionState.
     */
    ImageView logo;
    View waitScreen;
    View mainScreen;
    RadioGroup radioGroup;
    AppCompatRadioButton monthlyRadio;
    AppCompatRadioButton yearlyRadio;
    Button activateButton;
    RelativeLayout subscribeLayout;

    void initViews() {

        subscribeLayout = (RelativeLayout) findViewById(R.id.subscribe);
        subscribeLayout.setVisibility(View.GONE);
        subLogo = (ImageView) findViewById(R.id.logo_sub);
        logo = (ImageView) findViewById(R.id.logo);
        // The logo click only logs both subscription flags.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(tag, "isMonthlySubscribed"+isMonthlySubscribed());
                Log.d(tag, "isYearlySubscribed"+isYearlySubscribed());
            }
        });
        subLogo.setVisibility(View.VISIBLE);
        waitScreen = findViewById(R.id.screen_wait);
        mainScreen = findViewById(R.id.screen_main);

        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        monthlyRadio = (AppCompatRadioButton) findViewById(R.id.radio_monthly);
        yearlyRadio = (AppCompatRadioButton) findViewById(R.id.radio_year);

        activateButton = (Button) findViewById(R.id.btn_activate);
        // Three outcomes: a notice toast if the checked plan is already owned, a purchase flow
        // with no toast if a plan is checked, and a warning toast if none is checked. Example:
        // yearly checked while monthly is owned gives initiatePurchaseFlow("yearly", ["monthly"],
        // "subs").
        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast message;
                if (hasActiveSubscription()){
                    message = StyledToast.makeNotice(getBaseContext(), getString(R.string.is_avtive_sub), Toast.LENGTH_LONG);
                }else{
                    String selectedPlan = getSelectedPlan();
                    if (selectedPlan !=null){
                        if(isMonthlySubscribed()){
                            ArrayList<String> skuList = new ArrayList<>();
                            skuList.add("monthly");
                            getBillingHelper().initiatePurchaseFlow(selectedPlan, skuList, "subs");
                        }else if (isYearlySubscribed()){
                            ArrayList<String> skuList = new ArrayList<>();
                            skuList.add("yearly");
                            getBillingHelper().initiatePurchaseFlow(selectedPlan, skuList, "subs");
                        }else{
                            getBillingHelper().initiatePurchaseFlow(selectedPlan, "subs");
                        }
                        // Returns here so that no toast is shown once a purchase flow has started.
                        return;
                    }else{
                        message = StyledToast.makeWarning(getBaseContext(), getString(R.string.please_select_plan), Toast.LENGTH_LONG);
                    }
                }
                message.show();
            }
        });
    }

    boolean hasActiveSubscription() {
        boolean isActive = false;
        // getCheckedRadioButtonId returns -1 when nothing is checked, matching neither id, so the
        // result stays false.
        int checkedRadio = radioGroup.getCheckedRadioButtonId();
        if (checkedRadio == R.id.radio_monthly) {
            isActive = isMonthlySubscribed();
        } else if (checkedRadio == R.id.radio_year) {
            isActive = isYearlySubscribed();
        }
        return isActive;
    }
    String getSelectedPlan() {
        // Returns null when no radio button is checked, and the activate handler treats that as
        // "please select a plan".
        int checkedRadio = radioGroup.getCheckedRadioButtonId();
        if (checkedRadio == R.id.radio_monthly) {
            return "monthly";
        } else if (checkedRadio == R.id.radio_year) {
            return "yearly";
        }
        return null;
    }
    //----------------------------------------------------------------------------------------------------------------------
    //Class SubscriptionState
    //----------------------------------------------------------------------------------------------------------------------

    public class SubscriptionState {
        /**
         * This instance is handed to BillingManager, and its callbacks write the enclosing
         * SubscriptionState's flags.
         */
        private final PurchaseListener listener = new PurchaseListener();
        private boolean monthlyPurchased;
        private boolean yearlyPurchased;

        public PurchaseListener getListener() {
            return listener;
        }

        private class PurchaseListener implements BillingManager.BillingCallback {

            @Override
            public void onBillingConnected() {
                // Forwards to the activity's onBillingSetupFinished, which only logs.
                onBillingSetupFinished();
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> list) {
                // Both flags are cleared before the loop, so a SKU missing from the list clears
                // its flag, and an empty list leaves both false.
                monthlyPurchased = false;
                yearlyPurchased = false;
                for (Purchase purchase : list) {
                    // SKUs other than the two plan names match no case and are ignored.
                    switch (purchase.getSku()) {
                        case "monthly":
                            monthlyPurchased = true;
                            break;
                        case "yearly":
                            yearlyPurchased = true;
                            break;
                    }
                }
                Log.d(tag, "onPurchasesUpdated. " + list.size() + "  mMonthly: " + monthlyPurchased + " mYearly: " + yearlyPurchased);
                onBillingUpdated();
            }
        }
        public boolean isMonthlyPurchased() {
            return monthlyPurchased;
        }

        public boolean isYearlyPurchased() {
            return yearlyPurchased;
        }
        @Override
        public String toString() {
            // Returns a fixed string whatever the flag values are.
            return "Alive";
        }
    }
}
