/*
 * Signals a failed decode without the cost of a stack trace. getInstance returns one shared
 * instance with no trace, or a new one when testMode is set.
 */
package barcode.decode;

public final class QuietDecodeException extends SilentException {

    public static final QuietDecodeException instance = new QuietDecodeException();

    static {
        instance.setStackTrace(NO_STACK_TRACE);
    }

    public QuietDecodeException() {
    }

    public static QuietDecodeException getInstance() {
        if (testMode)
            return new QuietDecodeException();
        return instance;
    }
}
