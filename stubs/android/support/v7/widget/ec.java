// Stand-in for the support library's RecyclerView.Adapter.
package android.support.v7.widget;

import android.database.DataSetObservable;
import android.view.ViewGroup;

public abstract class ec {
    /** Its notifyChanged() makes the attached RecyclerView rebuild its rows. */
    public final DataSetObservable dataSource = new DataSetObservable();

    /** The item count. */
    public abstract int a();

    /** Creates a holder for a row of the given view type. */
    public abstract fa a(ViewGroup parent, int type);

    /** Shows the item at position in the holder. */
    public abstract void a(fa holder, int position);

    /** The view type of the item at position. */
    public int b(int position) {
        return 0;
    }

    /** The item at position changed. */
    public void c(int position) {
        dataSource.notifyChanged();
    }

    /** The item at position was removed. */
    public void d(int position) {
        dataSource.notifyChanged();
    }

    /** Called when a RecyclerView lets go of this adapter. */
    public void d() {
    }
}
