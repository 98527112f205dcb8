/*
 * Has a single abstract method, so a lambda can implement it.
 */
package app.dialog;

/** 弹窗关闭时得到通知。 */
public interface DismissListener {
    void onDismiss();
}
