/*
 * Callback that receives one boxed Double value, which may be null.
 */
package app.ui;

public interface ValueListener {
    void onValue(Double d);
}
