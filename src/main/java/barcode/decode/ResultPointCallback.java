package barcode.decode;

/**
 * Callback which is invoked when a possible result point (significant
 * point in the barcode image such as a corner) is found.
 *
 */
public interface ResultPointCallback {

    /**
     * A callback which is invoked when a possible result point
     * (significant point in the barcode image such as a corner) is found.
     *
     * @param point A point of interest.
     */
    void foundPossibleResultPoint(ResultPoint point);

}
