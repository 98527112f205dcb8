/*
 * Records which address box last gained focus, so address fills elsewhere on the screen go to the
 * right slot. Mode 0 marks the drop-off box and any other mode the pickup box. Losing focus
 * changes nothing, so the flag keeps the last box focused.
 */
package app.publish;

import android.view.View;

import com.zennerix.app.ui.publish.PublishActivity;

/** 发单页地址输入框的焦点处理，按 mode 区分送达/取件。 */
public final class PublishFocusListener implements View.OnFocusChangeListener {
    public final int mode;
    public final PublishActivity activity;

    public PublishFocusListener(PublishActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override public final void onFocusChange(View v, boolean has) {
        switch (mode) {
            case 0: {
                // 送达地址框获得焦点：之后的地址填入送达地址
                PublishActivity a = activity;
                if (has) {
                    a.dropoffFocused = true;
                }
                return;
            }
            default: {
                // 取件地址框获得焦点：之后的地址填入取件地址
                PublishActivity a = activity;
                if (has) {
                    a.dropoffFocused = false;
                    // 取件地址为空时提示可定位自动填入
                    if (a.addressInput.getText().length() == 0) { a.addressHint.setText("可点右侧定位图标自动填入，或手动填写"); a.addressHint.setTextColor(0xFFC0C4D4); }
                }
                return;
            }
        }
    }
}
