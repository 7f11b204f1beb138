// Stand-in for the support library's ActionBar: a wrapper of the framework android.app.ActionBar.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** Sets the title. */
    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }

    /** Sets the title from a string resource. */
    public void setTitle(int titleRes) {
        bar.setTitle(titleRes);
    }
}
