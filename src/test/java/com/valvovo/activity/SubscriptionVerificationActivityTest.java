/*
 * Robolectric tests of the screen opened by the app's launch intent. Without a purchase it must
 * keep the plan picker up, whether activate is pressed with no plan or with one. With a recorded
 * monthly test purchase it must open MainActivity and finish.
 */
package com.valvovo.activity;

import static com.valvovo.activity.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.valvovo.beta.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionVerificationActivityTest {

    @Before
    public void setUp() throws Exception {
        prepare();
    }

    @After
    public void tearDown() throws Exception {
        cleanUp();
    }

    /** Starts the app the way the launcher does. */
    private SubscriptionVerificationActivity launch() {
        // Uses the package's own launch intent from PackageManager, so the screen receives the
        // same intent the launcher sends.
        return open(SubscriptionVerificationActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * The unpaid state: the subscribe view visible, the logo gone and the activity not finishing.
     */
    private static void assertPickerShown(SubscriptionVerificationActivity a) {
        assertEquals(View.VISIBLE, a.findViewById(R.id.subscribe).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.logo_sub).getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    public void unpaidLaunchShowsThePlanPicker() {
        SubscriptionVerificationActivity a = launch();
        assertPickerShown(a);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void activateWithoutAPlanWarns() {
        SubscriptionVerificationActivity a = launch();
        a.findViewById(R.id.btn_activate).performClick();
        assertEquals(app.getString(R.string.please_select_plan), ShadowToast.getTextOfLatestToast());
        assertPickerShown(a);
    }

    @Test
    public void activateWithAPlanEndsNotBoughtAndThePickerStays() {
        SubscriptionVerificationActivity a = launch();
        a.findViewById(R.id.radio_monthly).performClick();
        a.findViewById(R.id.btn_activate).performClick();
        // Runs the main looper's queued work so whatever the activation posts is handled before
        // the checks; afterwards there must be no toast, no new activity and the picker still
        // shown.
        idle();
        assertPickerShown(a);
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void testPurchaseOpensMainAndFinishes() {
        // The purchase is recorded before launch, so the screen already sees it when it starts.
        BillingClient.addTestPurchase(app, "monthly");
        SubscriptionVerificationActivity a = launch();
        nextStarted(MainActivity.class);
        assertTrue(a.isFinishing());
    }
}
