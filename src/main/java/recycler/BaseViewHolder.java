package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The app's list row holder. */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /** The row's position in its adapter at the time of the call. */
    public final int position() {
        return getBindingAdapterPosition();
    }
}
