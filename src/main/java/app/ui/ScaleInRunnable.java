/*
 * Animates a view's scale back to 1 over 120 ms. When the animation ends, it runs a UiActionTask
 * built from the sheet dialog, the selection consumer, the category and the sub-item.
 */
package app.ui;

import android.view.View;

import com.zennerix.app.model.Category;

import sheet.SheetDialog;
import app.update.UiActionTask;

import java.util.function.BiConsumer;

/** 缩放还原动画，结束后执行子项选中处理。 */
final class ScaleInRunnable implements Runnable {
    private final View view;
    private final SheetDialog clickBinder;
    private final BiConsumer onSelect;
    private final Category category;
    private final Category.Sub sub;

    ScaleInRunnable(View icon, SheetDialog clickBinder, BiConsumer onSelect, Category category, Category.Sub sub) {
        this.view = icon;
        this.clickBinder = clickBinder;
        this.onSelect = onSelect;
        this.category = category;
        this.sub = sub;
    }

    @Override
    public void run() {
        // The scale targets are absolute, so any shrunken scale returns to full size;
        // withEndAction does not run if the animation is cancelled.
        view.animate().scaleX(1).scaleY(1).setDuration(120)
                .withEndAction(new UiActionTask(clickBinder, onSelect, category, sub, 1))
                .start();
    }
}
