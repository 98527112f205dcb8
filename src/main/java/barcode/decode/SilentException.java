package barcode.decode;

/**
 * Base for decode failures. These are thrown often, so no stack trace is captured.
 */
public abstract class SilentException extends Exception {

    /**
     * Shared empty trace given to the singleton instances.
     */
    public static final StackTraceElement[] NO_STACK_TRACE = new StackTraceElement[0];

    /**
     * True when running under the Surefire test runner; getInstance() then returns a fresh
     * exception instead of the shared one.
     */
    public static final boolean testMode = System.getProperty("surefire.test.class.path") != null;

    public SilentException() {
    }

    public SilentException(Throwable cause) {
        super(cause);
    }

    // No stack trace is captured
    @Override
    public final synchronized Throwable fillInStackTrace() {
        return null;
    }

}
