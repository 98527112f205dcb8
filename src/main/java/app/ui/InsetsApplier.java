/*
 * Adds window insets to a view's padding on top of a fixed base value, with mode choosing the
 * edge. Modes 0, 2 and all others pad the bottom by the navigation-bar inset; mode 1 pads the top
 * by the status-bar inset. Every call returns the insets unchanged so they keep passing to other
 * views.
 */
package app.ui;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.zennerix.app.ui.information.InformationServiceActivity;
import com.zennerix.app.ui.shop.ShopCreateOrderActivity;

import androidx.core.graphics.Insets;

import java.util.List;

/**
 * 按 mode 把系统栏 inset 加到视图 padding 上的 OnApplyWindowInsetsListener。
 * 基线 inset 由构造传入。
 */
public final class InsetsApplier implements OnApplyWindowInsetsListener {
	public final int mode;
	public final int inset;

	public InsetsApplier(int inset, int mode) {
		this.mode = mode;
		this.inset = inset;
	}

	@Override
	public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
		WindowInsetsCompat systemBarsType = windowInsetsCompat;
		switch (mode) {
			case 0: {
				// Example: a base of 16 and a 48 px bar give 64. Padding is written only when it
				// differs, so repeated dispatches do not request a layout again.
				int insetPlusInset = inset + systemBarsType.getInsets(2).bottom;
				if (view.getPaddingBottom() != insetPlusInset) {
					view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), insetPlusInset);
				}
				return windowInsetsCompat;
			}
			case 1: {
				Insets statusBarsType = systemBarsType.getInsets(1);
				// The status-bar height is added only when the root view has
				// SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN (1024) set. Otherwise the top padding is just
				// the base.
				boolean nestedScrolling = (view.getRootView().getSystemUiVisibility() & 1024) == 0;
				view.setPadding(view.getPaddingLeft(), inset + (nestedScrolling ? 0 : statusBarsType.top), view.getPaddingRight(), view.getPaddingBottom());
				return windowInsetsCompat;
			}
			case 2: {
				int requestCode = InformationServiceActivity.REQUEST_CODE;
				Insets navigationBarsType = systemBarsType.getInsets(2);
				view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), inset + navigationBarsType.bottom);
				return windowInsetsCompat;
			}
			default: {
				List orders = ShopCreateOrderActivity.ITEMS;
				Insets navigationBarsType2 = systemBarsType.getInsets(2);
				view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), inset + navigationBarsType2.bottom);
				return windowInsetsCompat;
			}
		}
	}
}
