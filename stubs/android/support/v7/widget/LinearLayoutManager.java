// Stand-in for the support library's LinearLayoutManager. The RecyclerView stand-in always lays
// its rows out vertically, which is what this manager asks for.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
