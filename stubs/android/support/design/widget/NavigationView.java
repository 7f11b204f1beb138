// Stand-in for the design library's NavigationView, built on ScrollView: it inflates its `menu`
// and `headerLayout` attributes (read by name, whatever their namespace) and shows the header,
// then one clickable row per visible menu item (a submenu's title, then its items). A click calls
// the listener; when it returns true the item (if checkable) is checked and its row highlighted.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

public class NavigationView extends ScrollView {
    private final LinearLayout list;
    private final Menu menu;
    private View header;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        menu = new PopupMenu(context, this).getMenu();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("menu".equals(attrs.getAttributeName(i))) {
                new MenuInflater(context).inflate(attrs.getAttributeResourceValue(i, 0), menu);
            } else if ("headerLayout".equals(attrs.getAttributeName(i))) {
                header = LayoutInflater.from(context).inflate(attrs.getAttributeResourceValue(i, 0), list, false);
            }
        }
        showMenu();
    }

    public Menu getMenu() {
        return menu;
    }

    /** There is at most one header: index 0. */
    public View getHeaderView(int index) {
        return index == 0 ? header : null;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Rows are rebuilt each time the drawer shows, so they follow changes made to the menu.
        if (menu != null && visibility == VISIBLE) {
            showMenu();
        }
    }

    private void showMenu() {
        list.removeAllViews();
        if (header != null) {
            list.addView(header);
        }
        addRows(menu);
    }

    private void addRows(Menu items) {
        for (int i = 0; i < items.size(); i++) {
            final MenuItem item = items.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight(dp(48));
            row.setPadding(dp(16), 0, dp(16), 0);
            list.addView(row);
            if (item.hasSubMenu()) {
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                row.setTextColor(Color.GRAY);
                addRows(item.getSubMenu());
                continue;
            }
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(Color.BLACK);
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setCompoundDrawablePadding(dp(32));
            row.setBackgroundColor(item.isChecked() ? 0x1F000000 : Color.TRANSPARENT);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like the menu's own rules, only checkable items (e.g. in a checkable group) stay checked.
                    if (listener != null && listener.onNavigationItemSelected(item) && item.isCheckable()) {
                        item.setChecked(true);
                        showMenu();
                    }
                }
            });
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
