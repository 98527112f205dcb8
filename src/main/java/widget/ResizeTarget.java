package widget;

import android.view.View;

/** 宽度动画的目标：AnimatorUpdateDispatcher 模式 1 把动画值写入 view 的宽度。 */
public class ResizeTarget {
    public final View view;

    public ResizeTarget(View view) {
        this.view = view;
    }
}
