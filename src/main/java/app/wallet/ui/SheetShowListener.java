/*
 * Opens a SheetDialog's bottom sheet fully once it is shown and skips the collapsed state, so
 * dragging it down hides it. Nothing happens if the sheet view is not found.
 */
package app.wallet.ui;

import sheet.SheetDialog;

import android.content.DialogInterface;
import android.view.View;

import com.zennerix.app.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Dialog 显示监听器（SheetDialog显示时设置展开状态）
 */
public final class SheetShowListener implements DialogInterface.OnShowListener {
  @Override
  public void onShow(DialogInterface di) {
    View bs = ((SheetDialog) di).findViewById(R.id.design_bottom_sheet);
    if (bs != null) {
      BottomSheetBehavior<View> sb = BottomSheetBehavior.from(bs);
      // 3: 展开状态
      sb.setState(3);
      sb.setSkipCollapsed(true);
    }
  }
}
