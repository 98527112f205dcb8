/*
 * A Runnable that removes a view from a container, but only while that container is still its
 * direct parent. If the view has already been removed or moved elsewhere, it does nothing. type is
 * stored and switched on, and both branches perform the same check and removal.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * 若 view 仍挂在 container 上，则将其移除。
 */
public final class RemoveViewTask implements Runnable {
    public final int type;
    public final View view;
    public final ViewGroup container;

    public RemoveViewTask(int type, View view, ViewGroup container) {
        this.type = type;
        this.view = view;
        this.container = container;
    }

    @Override
    public final void run() {
        int t = type;
        ViewGroup c = container;
        View v = view;
        switch (t) {
            case 0:
                if (v.getParent() == c) {
                    c.removeView(v);
                    return;
                }
                break;
            default:
                if (v.getParent() == c) {
                    c.removeView(v);
                    return;
                }
                break;
        }
    }
}
