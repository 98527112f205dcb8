/*
 * Both decode forms end in the wrapped reader's decode, the one-argument form passing null hints;
 * the ZXing result is then copied field by field into this package's Result, while reset is
 * forwarded unchanged.
 */
package barcode.decode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import java.util.Map;

/**
 * A ZXing core format reader seen through this package's Reader: its result becomes a Result here,
 * and its failures the matching SilentException.
 */
public final class ZXingReader implements Reader {

    public final com.google.zxing.Reader reader;

    public ZXingReader(com.google.zxing.Reader reader) {
        this.reader = reader;
    }

    @Override
    public final Result decode(BinaryBitmap image) throws QuietDecodeException, QuietWrappedException, QuietNotFoundException {
        return decode(image, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Result decode(BinaryBitmap image, Map hints) throws QuietDecodeException, QuietWrappedException, QuietNotFoundException {
        com.google.zxing.Result r;
        // Each ZXing failure maps to a fixed counterpart and the caught exception itself is not
        // passed on: checksum errors surface as QuietDecodeException, format errors as
        // QuietWrappedException.
        try {
            r = reader.decode(image, hints);
        } catch (NotFoundException e) {
            throw QuietNotFoundException.instance;
        } catch (ChecksumException e) {
            throw QuietDecodeException.getInstance();
        } catch (FormatException e) {
            throw QuietWrappedException.getInstance();
        }
        com.google.zxing.ResultPoint[] points = r.getResultPoints();
        // Stays null when ZXing gives no points; otherwise the copy has the same length, with null
        // slots wherever the ZXing array has null entries.
        ResultPoint[] resultPoints = null;
        if (points != null) {
            resultPoints = new ResultPoint[points.length];
            for (int i = 0; i < points.length; i++) {
                if (points[i] != null) resultPoints[i] = new ResultPoint(points[i].getX(), points[i].getY());
            }
        }
        Result result = new Result(r.getText(), r.getRawBytes(), resultPoints, r.getBarcodeFormat());
        result.putAllMetadata(r.getResultMetadata());
        return result;
    }

    @Override
    public final void reset() {
        reader.reset();
    }
}
