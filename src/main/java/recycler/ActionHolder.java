package recycler;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list adapter of a screen, holding that screen. Helpers reach the screen through host (also
 * kept as owner and activity, the names other helpers read). The screen supplies the rows by
 * implementing Rows; kind tells a screen with several lists which one this is.
 */
public class ActionHolder extends RecyclerAdapter {
    public final Activity host;
    public final Activity owner;
    public final Activity activity;
    public final int kind;

    /** What a screen listing rows through an ActionHolder provides. */
    public interface Rows {
        int rowCount(ActionHolder holder);

        int rowType(ActionHolder holder, int position);

        BaseViewHolder createRow(ActionHolder holder, RecyclerView parent, int viewType);

        void bindRow(ActionHolder holder, BaseViewHolder row, int position);
    }

    public ActionHolder(Activity host) {
        this(host, 0);
    }

    public ActionHolder(Activity host, int kind) {
        this.host = host;
        this.owner = host;
        this.activity = host;
        this.kind = kind;
    }

    @Override
    public int getItemCount() {
        return host instanceof Rows ? ((Rows) host).rowCount(this) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return ((Rows) host).rowType(this, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
        return ((Rows) host).createRow(this, parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder row, int position) {
        ((Rows) host).bindRow(this, row, position);
    }
}
