package app.ui;

/** Holds the action a ClickHandler of type 5 runs on click; null makes the click do nothing. */
public final class RunnableHolder {
    public androidx.activity.SmallActionRunnable runnable;
}
