// Stand-in for the support library's compat activity: a plain Activity with the toolbar as action bar.
package android.support.v7.a;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class ac extends Activity {

    /** Makes the toolbar this activity's action bar. */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public Delegate d() {
        return new Delegate();
    }

    /** Both the delegate and its action bar: d().a().a(true) shows Up. */
    public class Delegate {

        public Delegate a() {
            return this;
        }

        public void a(boolean showUp) {
            ActionBar bar = getActionBar();
            if (bar != null) {
                bar.setDisplayHomeAsUpEnabled(showUp);
            }
        }
    }
}
