/*
 * Callback interface with a single method, onClosed, for a payment dialog.
 */
package payment;

/** 支付弹窗未完成支付就关闭时得到通知。 */
public interface PaymentListener {
    void onClosed();
}
