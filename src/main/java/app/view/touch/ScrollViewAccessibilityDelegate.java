/*
 * Gives a NestedScrollView host the accessibility behaviour of a plain ScrollView. Events and node
 * info report the ScrollView class name, whether the view can scroll and its vertical range. The
 * scroll actions move the content by one padded viewport page. scrollRange supplies the vertical
 * range to all three callbacks, so each host must be a NestedScrollView whose first child, if any,
 * carries NestedScrollView.LayoutParams.
 */
package app.view.touch;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

public final class ScrollViewAccessibilityDelegate extends AccessibilityDelegateCompat {

  /** NestedScrollView's own getScrollRange() is package-private: child height and margins beyond the padded viewport. */
  private static int scrollRange(NestedScrollView nsv) {
    // With no child there is nothing to scroll, so the range is 0.
    if (nsv.getChildCount() == 0) {
      return 0;
    }
    View child = nsv.getChildAt(0);
    NestedScrollView.LayoutParams lp = (NestedScrollView.LayoutParams) child.getLayoutParams();
    int childSize = child.getHeight() + lp.topMargin + lp.bottomMargin;
    int parentSpace = nsv.getHeight() - nsv.getPaddingTop() - nsv.getPaddingBottom();
    // Example: a 1500 px child with 10 px margins in a 900 px view with 20 px padding top and
    // bottom gives 1520 - 860 = 660. A child that fits gives 0, never a negative range.
    return Math.max(0, childSize - parentSpace);
  }

  @Override
  public void onInitializeAccessibilityEvent(View host,
      AccessibilityEvent event) {
    super.onInitializeAccessibilityEvent(host, event);
    NestedScrollView nsvh = ((NestedScrollView) host);
    event.setClassName(ScrollView.class.getName());
    boolean scrollable = scrollRange(nsvh) > 0;
    event.setScrollable(scrollable);
    event.setScrollX(nsvh.getScrollX());
    event.setScrollY(nsvh.getScrollY());
    event.setMaxScrollX(nsvh.getScrollX());
    event.setMaxScrollY(scrollRange(nsvh));
  }

  @Override
  public void onInitializeAccessibilityNodeInfo(View host,
      AccessibilityNodeInfoCompat info) {
    super.onInitializeAccessibilityNodeInfo(host, info);
    NestedScrollView nsvh = ((NestedScrollView) host);
    info.setClassName(ScrollView.class.getName());
    // A disabled host gets only the class name, with no scrollable state or actions.
    if (nsvh.isEnabled()) {
      final int scrollRange = scrollRange(nsvh);
      if (scrollRange > 0) {
        info.setScrollable(true);
        // Backward and up are offered only when away from the top, and forward and down only when
        // short of the range end, so at either end one pair is left out.
        if (nsvh.getScrollY() > 0) {
          info.addAction(AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
          info.addAction(AccessibilityActionCompat.ACTION_SCROLL_UP);
        }
        if (nsvh.getScrollY() < scrollRange) {
          info.addAction(AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
          info.addAction(AccessibilityActionCompat.ACTION_SCROLL_DOWN);
        }
      }
    }
  }

  @Override
  public boolean performAccessibilityAction(View host, int action,
      Bundle arguments) {
    // Actions the base delegate already handled are not scrolled again here.
    if (super.performAccessibilityAction(host, action, arguments)) {
      return true;
    }
    NestedScrollView nsvh = ((NestedScrollView) host);
    if (!nsvh.isEnabled()) {
      return false;
    }
    int viewportHeight = nsvh.getHeight();
    Rect rect = new Rect();
    // When the view is untransformed, its visible on-screen height replaces the full height, so a
    // partly off-screen host pages by what is actually visible.
    if (nsvh.getMatrix().isIdentity() && nsvh.getGlobalVisibleRect(rect)) {
      viewportHeight = rect.height();
    }
      switch (action) {
      case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD:
      case android.R.id.accessibilityActionScrollDown: {
        // One page is the viewport minus vertical padding, and the target is capped at the scroll
        // range. Example: an 860 px page from scrollY 400 with range 660 targets 660.
        final int page = viewportHeight - nsvh.getPaddingBottom() - nsvh.getPaddingTop();
        int targetScrollY = Math.min(nsvh.getScrollY() + page,
            scrollRange(nsvh));
        // At the end the target equals the current offset, so nothing scrolls and false is
        // returned.
        if (targetScrollY != nsvh.getScrollY()) {
          // The x delta brings any horizontal offset back to 0 while y moves to the target.
          nsvh.smoothScrollBy(0 - nsvh.getScrollX(),
              targetScrollY - nsvh.getScrollY());
          return true;
        }
      }
        return false;
      case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD:
      case android.R.id.accessibilityActionScrollUp: {
        final int page = viewportHeight - nsvh.getPaddingBottom() - nsvh.getPaddingTop();
        // Backward paging stops at offset 0.
        int targetScrollY = Math.max(nsvh.getScrollY() - page, 0);
        if (targetScrollY != nsvh.getScrollY()) {
          nsvh.smoothScrollBy(0 - nsvh.getScrollX(),
              targetScrollY - nsvh.getScrollY());
          return true;
        }
      }
        return false;
    }
    return false;
  }

}
