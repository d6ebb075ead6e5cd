// Stand-in for the design library's NavigationView item listener.
package android.support.design.widget;

import android.view.MenuItem;

public interface au {

    boolean a(MenuItem item);
}
