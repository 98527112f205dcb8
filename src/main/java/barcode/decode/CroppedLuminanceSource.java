/*
 * Exposes the top-left width by height corner of a row-major greyscale buffer whose rows are
 * sourceWidth bytes apart, with no copy at construction. A row is read by starting at yLine times
 * sourceWidth.
 */
package barcode.decode;

/**
 * Luminance source over a byte buffer, limited to the top-left width x height region.
 * It does not support rotation.
 *
 */
public final class CroppedLuminanceSource extends LuminanceSource {

    public final byte[] bytes;
    public final int sourceWidth;
    public final int sourceHeight;

    public CroppedLuminanceSource(byte[] bytes, int sourceWidth, int sourceHeight, int width, int height) {
        super(width, height);

        if (width > sourceWidth || height > sourceHeight)
            throw new IllegalArgumentException("Crop rectangle does not fit within image data.");

        this.bytes = bytes;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
    }

    @Override
    public final byte[] getRow(int yLine, byte[] row) {
        if (yLine < 0 || yLine >= height)
            throw new IllegalArgumentException("Requested row is outside the image: " + yLine);
        int width = this.width;
        if (row == null || row.length < width)
            row = new byte[width];

        int offset = yLine * this.sourceWidth;
        System.arraycopy(this.bytes, offset, row, 0, width);
        return row;
    }

    @Override
    public final byte[] getMatrix() {
        int width = this.width;
        int height = this.height;
        // When the crop covers the whole buffer, the backing array itself is returned, so callers
        // must not modify it.
        if (width == sourceWidth && height == sourceHeight)
            return this.bytes;

        byte[] area = new byte[width * height];
        // With full-width rows the region is one contiguous block. For example, 640x100 taken from
        // 640x480 copies the first 64000 bytes in one call.
        if (width == sourceWidth) {
            System.arraycopy(this.bytes, 0, area, 0, area.length);
            return area;
        }
        int inputOffset = 0;
        // Otherwise each row is copied on its own, stepping sourceWidth through the input but
        // width through the output.
        for (int y = 0; y < height; y++) {
            System.arraycopy(this.bytes, inputOffset, area, y * width, width);
            inputOffset += this.sourceWidth;
        }
        return area;
    }

}
