package app.verify;

/**
 * Result of validating a resident ID card number.
 */
public final class IdCardResult {
    /**
     * Messages are empty when valid. Age stays 0 unless valid.
     */
    public boolean valid;
    public String message;
    /** yyyy-MM-dd, only set if valid. */
    public String birthDate;
    /** "男" / "女", only set if valid. */
    public String gender;
    public int age;
}
