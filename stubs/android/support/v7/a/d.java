// Stand-in for the support library's drawer toggle: the toolbar's navigation button opens the drawer.
package android.support.v7.a;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.e.a.b;
import android.support.v7.widget.Toolbar;

public class d {
    public final Indicator a;
    public final DrawerLayout b;
    public final b c;
    public boolean d = true;
    public int e;
    public int f;
    public boolean h;

    public d(Activity activity, DrawerLayout drawer, Toolbar toolbar) {
        a = new Indicator(toolbar);
        b = drawer;
        c = new b(activity);
        toolbar.setNavigationOnClickListener(v -> {
            if (drawer.b()) {
                drawer.a();
            } else {
                drawer.open();
            }
        });
    }

    /** Sets the icon's open progress, 0 closed to 1 open. */
    public void b(float progress) {
        c.setProgress(progress);
    }

    /** The toolbar's navigation icon. */
    public static class Indicator {
        private final Toolbar toolbar;

        Indicator(Toolbar toolbar) {
            this.toolbar = toolbar;
        }

        public boolean c() {
            return toolbar.getNavigationIcon() != null;
        }

        public void a(Drawable icon, int descriptionRes) {
            toolbar.setNavigationIcon(icon);
            toolbar.setNavigationContentDescription(descriptionRes == 0
                    ? null : toolbar.getContext().getText(descriptionRes));
        }
    }
}
