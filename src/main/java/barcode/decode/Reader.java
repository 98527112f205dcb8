package barcode.decode;

import com.google.zxing.BinaryBitmap;

import java.util.Map;

/**
 * The checked failures are the three SilentException subclasses. MultiFormatReader catches them as
 * SilentException and moves to its next reader.
 */
public interface Reader {

    /**
     * Locates and decodes a barcode in some format within an image. This method also accepts
     * hints, each possibly associated to some data, which may help the implementation decode.
     *
     * @param image image of barcode to decode
     * @param hints passed as a {@link Map} from {@link com.google.zxing.DecodeHintType}
     * to arbitrary data. The
     *                meaning of the data depends upon the hint type. The implementation may or may not do
     *                anything with these hints.
     * @return {@link Result} encapsulating the results of decoding a barcode in the image
     * @throws QuietDecodeException  if a potentially complex decode process fails
     * @throws QuietWrappedException if an unknown error occurs due to malformed image
     * @throws QuietNotFoundException if no potential barcode is found
     */
    Result decode(BinaryBitmap image, Map hints) throws QuietDecodeException, QuietWrappedException, QuietNotFoundException;

    /**
     * Locates and decodes a barcode in some format within an image.
     *
     * @param image image of barcode to decode
     * @return {@link Result} encapsulating the results of decoding a barcode in the image
     * @throws QuietDecodeException  if a potentially complex decode process fails
     * @throws QuietWrappedException if an unknown error occurs due to malformed image
     * @throws QuietNotFoundException if no potential barcode is found
     */
    Result decode(BinaryBitmap image) throws QuietDecodeException, QuietWrappedException, QuietNotFoundException;

    /**
     * Resets any internal state the implementation has after a decode, to prepare it
     * for reuse.
     */
    void reset();

}
