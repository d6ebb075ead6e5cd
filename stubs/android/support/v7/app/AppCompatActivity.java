// Stand-in for the support library's compat activity: a plain Activity with the toolbar as action bar.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    /** Makes the toolbar this activity's action bar. */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The platform's action bar stands in for the support library's. */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
