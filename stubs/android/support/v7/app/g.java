// Stand-in for the support library's process-wide switch that the app turns on at start (vector
// drawables from resources). Framework drawables load vectors by themselves, so the stand-in only
// keeps the switch's state for the process.
package android.support.v7.app;

public final class g {
    private static boolean enabled;

    private g() {
    }

    public static void a(boolean enable) {
        enabled = enable;
    }
}
