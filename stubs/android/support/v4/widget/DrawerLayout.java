// Stand-in for the support library's DrawerLayout: the second child is the drawer, shown over the first.
package android.support.v4.widget;

import android.content.Context;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    private ActionBarDrawerToggle listener;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        show(false);
    }

    public void setDrawerListener(ActionBarDrawerToggle toggle) {
        listener = toggle;
    }

    /** Closes the drawer. */
    public void closeDrawers() {
        show(false);
    }

    /** Tells if the drawer is open. */
    public boolean isDrawerOpen() {
        // The drawer is simply the second child, hidden with GONE; the support library finds
        // drawers by layout_gravity and slides them in.
        View drawer = getChildAt(1);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    public void openDrawer() {
        show(true);
    }

    private void show(boolean open) {
        View drawer = getChildAt(1);
        if (drawer != null) {
            drawer.setVisibility(open ? VISIBLE : GONE);
            if (listener != null) {
                listener.setPosition(open ? 1f : 0f);
            }
        }
    }
}
