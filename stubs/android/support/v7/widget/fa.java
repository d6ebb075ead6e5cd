// Stand-in for the support library's RecyclerView.ViewHolder.
package android.support.v7.widget;

import android.view.View;

public class fa {
    public final View itemView;
    /** The view type, set by RecyclerView. */
    public int e;
    int position = -1;

    public fa(View itemView) {
        this.itemView = itemView;
    }

    /** The adapter position. */
    public final int e() {
        return position;
    }

    /** The adapter position. */
    public final int c() {
        return position;
    }
}
