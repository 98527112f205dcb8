/*
 * Receives one string; ApiTask kind 0 delivers its payload through it.
 */
package app.ui;

public interface ResultListener {
    void onResult(String value);
}
