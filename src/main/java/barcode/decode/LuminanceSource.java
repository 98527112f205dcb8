package barcode.decode;

/**
 * Greyscale luminance values of an image, one byte per pixel.
 */
public abstract class LuminanceSource {

    /**
     * Both are fixed at construction. Row and index arithmetic in subclasses relies on them.
     */
    public final int width;
    public final int height;

    public LuminanceSource(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Fetches one row of luminance data. Values range from 0 (black) to 255 (white); callers
     * have to bitwise and with 0xff for each value.
     *
     * @param y The row to fetch, which must be in [0,height)
     * @param row An optional preallocated array. If null or too small, a new one is used.
     *            Always use the returned object.
     * @return An array containing the luminance data.
     */
    public abstract byte[] getRow(int y, byte[] row);

    /**
     * Fetches luminance data for the whole image. Values should be fetched using:
     * {@code int luminance = array[y * width + x] & 0xff}
     *
     * @return A row-major 2D array of luminance values.
     */
    public abstract byte[] getMatrix();

    /**
     * @return Whether this subclass supports counter-clockwise rotation.
     */
    public boolean isRotateSupported() {
        return false;
    }

    /**
     * @return A new object with the image data rotated by 90 degrees counterclockwise.
     *         Only callable if {@link #isRotateSupported()} is true.
     */
    public LuminanceSource rotateCounterClockwise() {
        throw new UnsupportedOperationException("This luminance source does not support rotation by 90 degrees.");
    }

    @Override
    public final String toString() {
        // One buffer is reused across rows. The returned array is used because getRow may replace
        // it.
        byte[] row = new byte[width];
        // One char per pixel plus one newline per row, so a 4x3 image needs 15.
        StringBuilder result = new StringBuilder(width * height + height);
        for (int y = 0; y < height; y++) {
            row = getRow(y, row);
            for (int x = 0; x < width; x++) {
                // Bytes are signed, so the mask is needed. A stored -56 means luminance 200.
                int luminance = row[x] & 0xFF;
                char c;
                // Four bands of 64 levels map dark to '#' and light to ' '.
                if (luminance < 0x40) {
                    c = '#';
                } else if (luminance < 0x80) {
                    c = '+';
                } else if (luminance < 0xC0) {
                    c = '.';
                } else {
                    c = ' ';
                }
                result.append(c);
            }
            result.append('\n');
        }
        return result.toString();
    }

}
