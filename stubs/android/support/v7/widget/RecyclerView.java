// Stand-in for the support library's RecyclerView: a vertical list of every adapter item, rebuilt on each notice.
package android.support.v7.widget;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };
    private Adapter adapter;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
    }

    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) {
            adapter.observable.unregisterObserver(observer);
            adapter.onDetachedFromRecyclerView();
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.observable.registerObserver(observer);
        }
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // Every item gets a fresh holder on each rebuild, with no reuse or scrolling; the
        // library's RecyclerView binds only visible rows and recycles holders.
        for (int p = 0; p < adapter.getItemCount(); p++) {
            int type = adapter.getItemViewType(p);
            ViewHolder holder = adapter.onCreateViewHolder(this, type);
            holder.itemViewType = type;
            holder.position = p;
            adapter.onBindViewHolder(holder, p);
            addView(holder.itemView);
        }
    }

    public abstract static class Adapter {
        /** Its notifyChanged() makes the attached RecyclerView rebuild its rows. */
        private final DataSetObservable observable = new DataSetObservable();

        public abstract int getItemCount();

        /** Creates a holder for a row of the given view type. */
        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        /** Shows the item at position in the holder. */
        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            observable.notifyChanged();
        }

        /**
         * Item and removal notices rebuild every row here, where the library's RecyclerView
         * updates only the named position.
         */
        public final void notifyItemChanged(int position) {
            observable.notifyChanged();
        }

        public final void notifyItemRemoved(int position) {
            observable.notifyChanged();
        }

        /** Called when a RecyclerView lets go of this adapter. */
        public void onDetachedFromRecyclerView() {
        }
    }

    public static class ViewHolder {
        public final View itemView;
        int itemViewType;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getItemViewType() {
            return itemViewType;
        }

        public final int getAdapterPosition() {
            return position;
        }

        public final int getLayoutPosition() {
            return position;
        }
    }
}
