package app.ui;

/**
 * What the price dialog's confirm button gets along with the entered values: the
 * androidx.fragment.app.DialogConfirmPurpose holder that says what the price is for.
 */
public interface ActionPayload {
}
