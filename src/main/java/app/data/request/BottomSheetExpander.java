/*
 * Changes a bottom sheet's BottomSheetBehavior once the dialog is shown, when its views are
 * attached. For kinds 0 and 1 the stored object is the content view, and the behavior taken from
 * its parent is made non-draggable. For any other kind the stored object is the SheetDialog
 * itself, and the container found by design_bottom_sheet is fully expanded.
 */
package app.data.request;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import app.common.DialogHost;
import sheet.SheetDialog;

import com.zennerix.app.R;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.hall.GrabSettingsActivity;
import com.zennerix.app.ui.publish.PublishActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.HashMap;

/** 底部弹窗显示时调整其 BottomSheetBehavior：kind 0/1 作用于内容视图的父容器，其余展开传入的弹窗。 */
public final class BottomSheetExpander implements DialogInterface.OnShowListener {
    public final int kind; public final KeyEvent.Callback view;
    public BottomSheetExpander(KeyEvent.Callback view, int kind) { this.kind = kind; this.view = view; }
    @Override public final void onShow(DialogInterface dialogInterface) {
        switch (kind) {
            case 0: {
                View view = (View)this.view; String[] sn = GrabSettingsActivity.OPTIONS;
                // The behavior belongs to the container that wraps the content view, so at show
                // time the parent must be the bottom sheet.
                BottomSheetBehavior.from((View) view.getParent()).setDraggable(false);
                return;
            }
            case 1: {
                View view = (View)this.view; String[] sn = PublishActivity.OPTIONS;
                BottomSheetBehavior.from((View) view.getParent()).setDraggable(false);
                return;
            }
            default: {
                DialogHost sheet = ((SheetDialog)this.view);
                HashMap sn = DetailActivity.CACHE;
                View bs = sheet.findViewById(R.id.design_bottom_sheet);
                // If no view has that id, the sheet is left in its default state.
                if (bs != null) BottomSheetBehavior.from(bs).setState(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED);
                return;
            }
        }
    }
}
