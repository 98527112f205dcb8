/*
 * Encodes a Code 128 with ZXing's writer and reads it with the app's MultiFormatReader three ways:
 * with no hints, with hints that list Code 128, and with hints that list only 2D formats. The last
 * must throw QuietNotFoundException. image turns the bit matrix into black and white ARGB pixels
 * behind a hybrid-binarized bitmap.
 */
package barcode.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Writer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/** C43: the reader list follows the hints: 1D codes by default or on request, none when only other formats are asked for. */
@RunWith(RobolectricTestRunner.class)
public class MultiFormatReaderTest {

    @Test
    public void decodesCode128AndHonoursPossibleFormats() throws Exception {
        BinaryBitmap coupon = image(new Code128Writer().encode("CP2026121600017", BarcodeFormat.CODE_128, 400, 80));
        MultiFormatReader reader = new MultiFormatReader();

        Result r = reader.decode(coupon);
        assertEquals("CP2026121600017", r.text);
        assertEquals(BarcodeFormat.CODE_128, r.format);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // TRY_HARDER is set together with the format list, so both hints reach the same decode.
        assertEquals("CP2026121600017", reader.decode(coupon, hints).text);

        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX));
        try {
            reader.decode(coupon, hints);
            fail("a 1D code was read although only 2D formats were asked for");
        } catch (QuietNotFoundException expected) {
            // The readers array built from the last hints holds two entries, and per the class
            // comment none of them is for 1D codes.
            assertEquals(2, reader.readers.length);
        }
    }

    private static BinaryBitmap image(BitMatrix m) {
        int w = m.getWidth(), h = m.getHeight();
        int[] px = new int[w * h];
        // Set bits become opaque black and clear bits opaque white, so the luminance source sees
        // full contrast.
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) px[y * w + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)));
    }
}
