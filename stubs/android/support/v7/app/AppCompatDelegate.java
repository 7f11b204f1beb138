// Stand-in for the support library's AppCompatDelegate, which lends an activity (here a
// PreferenceActivity) the action bar, content and menu handling. Built on the activity's window and
// its framework action bar. Content goes through the window, never through the activity's own
// setContentView/addContentView/invalidateOptionsMenu, because the host overrides those to call here.
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class AppCompatDelegate {
    // The process-wide switch the app turns on at start (vector drawables from resources). Framework
    // drawables load vectors by themselves, so the stand-in only keeps its state.
    private static boolean compatVectorFromResourcesEnabled;

    private final Activity activity;

    private AppCompatDelegate(Activity activity) {
        this.activity = activity;
    }

    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
        compatVectorFromResourcesEnabled = enabled;
    }

    /** The callback is not used by this stand-in. */
    public static AppCompatDelegate create(Activity activity, Object callback) {
        return new AppCompatDelegate(activity);
    }

    /** The activity's action bar, or null when its window has none. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = activity.getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }

    public void addContentView(View view, ViewGroup.LayoutParams params) {
        activity.getWindow().addContentView(view, params);
    }

    /** The menu inflater (a new one: the activity's getMenuInflater calls back here). */
    public MenuInflater getMenuInflater() {
        return new MenuInflater(activity);
    }

    public void invalidateOptionsMenu() {
        activity.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // The framework action bar already follows the activity's configuration change.
    }

    // Lifecycle hooks: the window and its framework action bar follow the activity by
    // themselves, so nothing is left for the delegate to do at these points.
    public void installViewFactory() {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public void onPostResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void setTitle(CharSequence title) {
        android.app.ActionBar bar = activity.getActionBar();
        if (bar != null) {
            bar.setTitle(title);
        }
    }

    public void setContentView(int layoutResId) {
        activity.getWindow().setContentView(layoutResId);
    }

    public void setContentView(View view) {
        activity.getWindow().setContentView(view);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        activity.getWindow().setContentView(view, params);
    }
}
