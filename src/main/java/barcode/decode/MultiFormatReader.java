/*
 * Decodes a barcode by trying a list of readers in turn and returning the first result. Each
 * decode call first rebuilds that list through setHints, so readers and hints are shared state
 * that is replaced on every call. decodeInternal then passes the stored hints to each reader. A
 * SilentException from one reader moves on to the next, and when all readers fail the shared
 * QuietNotFoundException is thrown.
 */
package barcode.decode;

import com.google.zxing.oned.MultiFormatOneDReader;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.datamatrix.DataMatrixReader;
import com.google.zxing.aztec.AztecReader;
import com.google.zxing.pdf417.PDF417Reader;
import app.scan.maxicode.MaxiCodeReader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public final class MultiFormatReader implements Reader {

    public Map hints;
    public Reader[] readers;

    @Override
    public final Result decode(BinaryBitmap image, Map hints) throws QuietNotFoundException {
        setHints(hints);
        return decodeInternal(image);
    }

    @Override
    public final Result decode(BinaryBitmap image) throws QuietNotFoundException {
        // Null hints give the full default reader list, with the 1D reader first.
        setHints(null);
        return decodeInternal(image);
    }

    /**
     * Stores the hints and builds the list of readers to try, in order.
     *
     * @param hints The hints to use, or null
     */
    public final void setHints(Map hints) {
        this.hints = hints;

        // TRY_HARDER counts by its presence alone; its value is not read.
        boolean tryHarder = hints != null && hints.containsKey(DecodeHintType.TRY_HARDER);
        // POSSIBLE_FORMATS must map to a Collection of BarcodeFormat. With no such entry, the
        // default list below is used.
        Collection formats = hints == null ? null : (Collection) hints.get(DecodeHintType.POSSIBLE_FORMATS);
        List readers = new ArrayList<>();
        if (formats != null) {
            // One MultiFormatOneDReader covers all of these 1D formats, so it is added at most
            // once.
            boolean addOneDReader =
                    formats.contains(BarcodeFormat.UPC_A) ||
                            formats.contains(BarcodeFormat.UPC_E) ||
                            formats.contains(BarcodeFormat.EAN_13) ||
                            formats.contains(BarcodeFormat.EAN_8) ||
                            formats.contains(BarcodeFormat.CODABAR) ||
                            formats.contains(BarcodeFormat.CODE_39) ||
                            formats.contains(BarcodeFormat.CODE_93) ||
                            formats.contains(BarcodeFormat.CODE_128) ||
                            formats.contains(BarcodeFormat.ITF) ||
                            formats.contains(BarcodeFormat.RSS_14) ||
                            formats.contains(BarcodeFormat.RSS_EXPANDED);
            // Put 1D readers upfront in "normal" mode
            if (addOneDReader && !tryHarder) {
                readers.add(new ZXingReader(new MultiFormatOneDReader(hints)));
            }
            // Readers are added in a fixed order, whatever the order of the collection. For
            // example, {AZTEC, QR_CODE} tries QR first.
            if (formats.contains(BarcodeFormat.QR_CODE)) {
                readers.add(new ZXingReader(new QRCodeReader()));
            }
            if (formats.contains(BarcodeFormat.DATA_MATRIX)) {
                readers.add(new ZXingReader(new DataMatrixReader()));
            }
            if (formats.contains(BarcodeFormat.AZTEC)) {
                readers.add(new ZXingReader(new AztecReader()));
            }
            if (formats.contains(BarcodeFormat.PDF_417)) {
                readers.add(new ZXingReader(new PDF417Reader()));
            }
            if (formats.contains(BarcodeFormat.MAXICODE)) {
                readers.add(new MaxiCodeReader());
            }
            // At end in "try harder" mode
            if (addOneDReader && tryHarder) {
                readers.add(new ZXingReader(new MultiFormatOneDReader(hints)));
            }
        }
        // Reached when there is no formats hint, or when the listed formats match none of the
        // checks above, such as an empty collection. In that case every reader is added.
        if (readers.isEmpty()) {
            // Try-harder mode moves the 1D reader from first place to last, both here and in the
            // hinted branch above.
            if (!tryHarder) {
                readers.add(new ZXingReader(new MultiFormatOneDReader(hints)));
            }

            readers.add(new ZXingReader(new QRCodeReader()));
            readers.add(new ZXingReader(new DataMatrixReader()));
            readers.add(new ZXingReader(new AztecReader()));
            readers.add(new ZXingReader(new PDF417Reader()));
            readers.add(new MaxiCodeReader());

            if (tryHarder) {
                readers.add(new ZXingReader(new MultiFormatOneDReader(hints)));
            }
        }
        // EMPTY_READERS only supplies the array type; toArray allocates an array of the right
        // size.
        this.readers = (Reader[]) readers.toArray(EMPTY_READERS);
    }

    public static final Reader[] EMPTY_READERS = new Reader[0];

    @Override
    public final void reset() {
        // Before the first decode, readers is null, so reset does nothing.
        if (readers != null) {
            for (Reader reader : readers) {
                reader.reset();
            }
        }
    }

    public final Result decodeInternal(BinaryBitmap image) throws QuietNotFoundException {
        if (readers != null) {
            for (Reader reader : readers) {
                // Only SilentException subclasses are caught. Any other exception a reader throws
                // leaves decode at once.
                try {
                    return reader.decode(image, hints);
                } catch (SilentException re) {
                    // continue
                }
            }
        }
        // The shared instance has no stack trace, and the same object is thrown on every miss.
        throw QuietNotFoundException.instance;
    }

}
