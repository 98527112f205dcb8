/*
 * Signals that no barcode was found, through one shared instance with an empty stack trace.
 */
package barcode.decode;

public final class QuietNotFoundException extends SilentException {

    public static final QuietNotFoundException instance = new QuietNotFoundException();

    static {
        instance.setStackTrace(NO_STACK_TRACE);
    }

}
