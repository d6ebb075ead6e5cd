// Stand-in for the support library's RecyclerView: a vertical list of every adapter item, rebuilt on each notice.
package android.support.v7.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };
    private ec adapter;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
    }

    public void setAdapter(ec newAdapter) {
        if (adapter != null) {
            adapter.dataSource.unregisterObserver(observer);
            adapter.d();
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.dataSource.registerObserver(observer);
        }
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int p = 0; p < adapter.a(); p++) {
            int type = adapter.b(p);
            fa holder = adapter.a(this, type);
            holder.e = type;
            holder.position = p;
            adapter.a(holder, p);
            addView(holder.itemView);
        }
    }
}
