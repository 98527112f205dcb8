/*
 * Runs one small view change picked by action, so it can be posted as a Runnable. Any value not
 * matched falls to the default branch, which resets translation and alpha.
 */
package app.ui.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import app.util.ToastUtils;

/**
 * 按 action 执行的视图小任务。
 * 0=显示软键盘 1=从父容器移除视图 2、3=交给 ToastUtils.fadeOut 4=高度恢复为 WRAP_CONTENT 其余=重置平移与透明度。
 */
public final class ViewTask implements Runnable {

    public final int action;
    public final View v;

    public ViewTask(View v, int action) {
        this.action = action;
        this.v = v;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:{
                ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, 0);
                break;
            }
            case 1:{
                // A view whose parent is not a ViewGroup, or that has no parent, is left in place.
                if (v.getParent() instanceof ViewGroup) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                break;
            }
            case 2:{
                ToastUtils.fadeOut(v);
                break;
            }
            case 3:{
                ToastUtils.fadeOut(v);
                break;
            }
            case 4:{
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                // setLayoutParams is called only when the height actually changes, and layout
                // params that are null are skipped.
                if (lp != null && lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    v.setLayoutParams(lp);
                }
                break;
            }
            default:{
                // Covers every action not matched above, including negative values, and puts the
                // view back at its resting position, fully opaque.
                v.setTranslationY(0);
                v.setAlpha(1f);
            }
        }
    }
}
