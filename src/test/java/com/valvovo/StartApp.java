/*
 * Starts the app's entry activity under Robolectric as a home-screen launcher would, then prints
 * its view tree and saves a screenshot. The launch intent comes from the manifest. The sign-in
 * service is registered for binding before the activity exists. The main looper is drained before
 * anything is read, so the output shows the settled screen.
 */
package com.valvovo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvovo.service.WifiSignInService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: a launcher. Run with {@code mvn -q test -Dtest=StartApp}.
 * Finds the manifest's MAIN/LAUNCHER activity, starts it, dumps the view tree and writes a screenshot.
 * Optional: -Dapp.screenshot=target/start.png
 * (the name does not match surefire's default includes, so plain "mvn test" skips it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // getLaunchIntentForPackage returns null when no activity declares MAIN together with
        // LAUNCHER.
        if (intent == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in manifest");
        String cls = intent.getComponent().getClassName();
        System.out.println("Starting " + cls + " (package " + app.getPackageName() + ")");
        // Binding creates the sign-in service, as Android would, and hands its binder back.
        WifiSignInService service = Robolectric.setupService(WifiSignInService.class);
        // Robolectric binds nothing by itself; this maps the service's component name to its
        // binder, so a bind for that service connects.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WifiSignInService.class), service.onBind(null));

        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(cls);
        // setup() runs create, start, postCreate and resume and makes the window visible, so the
        // decor view is laid out before the screenshot.
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Activity: title=" + activity.getTitle() + " finishing=" + activity.isFinishing());
        dump(activity.getWindow().getDecorView(), "");

        File out = new File(System.getProperty("app.screenshot", "target/start.png"));
        Screenshots.capture(activity, out);
        System.out.println("Screenshot written to " + out.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        // Only views with an id get a name; the rest print just their class, size and text.
        String id = v.getId() != View.NO_ID ? safeName(v) : "";
        String text = v instanceof TextView ? " text=\"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + " " + v.getWidth() + "x" + v.getHeight() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Each level adds two spaces, so nesting depth can be read from the indent.
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static String safeName(View v) {
        try {
            // getResourceEntryName throws when the id is not a resource entry, as with generated
            // ids, so the raw id is printed in hex instead.
            return " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return " #0x" + Integer.toHexString(v.getId());
        }
    }
}
