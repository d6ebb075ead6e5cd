// Stand-in for the support library's LinearLayoutManager: RecyclerView here always lays out vertically.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
