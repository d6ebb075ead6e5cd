// Stand-in for the support library's drawer toggle: the toolbar's navigation button opens the drawer.
package android.support.v7.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;

public class ActionBarDrawerToggle {
    public final Delegate activityImpl;
    public final DrawerLayout drawerLayout;
    public final DrawerArrowDrawable slider;
    public boolean drawerIndicatorEnabled = true;
    public int openDrawerContentDescRes;
    public int closeDrawerContentDescRes;
    public boolean warnedForDisplayHomeAsUp;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawer, Toolbar toolbar) {
        activityImpl = new Delegate(toolbar);
        drawerLayout = drawer;
        slider = new DrawerArrowDrawable(activity);
        // Clicks toggle the drawer even when drawerIndicatorEnabled is false; the support
        // library's toggle instead hands such clicks to its toolbar listener.
        toolbar.setNavigationOnClickListener(v -> {
            if (drawer.isDrawerOpen()) {
                drawer.closeDrawers();
            } else {
                drawer.openDrawer();
            }
        });
    }

    /** Sets the icon's open progress, 0 closed to 1 open. */
    public void setPosition(float position) {
        slider.setProgress(position);
    }

    /** The toolbar's navigation icon. */
    public static class Delegate {
        private final Toolbar toolbar;

        Delegate(Toolbar toolbar) {
            this.toolbar = toolbar;
        }

        public boolean isNavigationVisible() {
            return toolbar.getNavigationIcon() != null;
        }

        public void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes) {
            toolbar.setNavigationIcon(upDrawable);
            toolbar.setNavigationContentDescription(contentDescRes == 0
                    ? null : toolbar.getContext().getText(contentDescRes));
        }
    }
}
