/*
 * Wraps unexpected decode failures. The cause constructor keeps the underlying throwable.
 * getInstance returns one shared instance with no cause, except in testMode, where each call
 * builds a new one.
 */
package barcode.decode;

public final class QuietWrappedException extends SilentException {

    public static final QuietWrappedException instance = new QuietWrappedException();

    static {
        instance.setStackTrace(NO_STACK_TRACE);
    }

    public QuietWrappedException() {
    }

    public QuietWrappedException(Throwable cause) {
        super(cause);
    }

    public static QuietWrappedException getInstance() {
        if (testMode)
            return new QuietWrappedException();
        return instance;
    }

}
