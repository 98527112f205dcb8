package recycler;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** The app's list adapter: rows are BaseViewHolders, created against their RecyclerView. */
public abstract class RecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public abstract BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType);

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder((RecyclerView) parent, viewType);
    }

    /** Rebinds every row. */
    public final void notifyChanged() {
        notifyDataSetChanged();
    }
}
