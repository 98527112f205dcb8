/*
 * Encodes a QR code with ZXing's writer and passes the pixels through an Android Bitmap and back.
 * It then checks that the app's MultiFormatReader, given no hints, returns the same text and the
 * QR format.
 */
package barcode.decode;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scanning (job C43): a QR code image, drawn by ZXing's writer, read back by the app's MultiFormatReader. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeDecodeTest {

    @Test
    public void appReaderDecodesQrCodeImage() throws Exception {
        String code = "GB-20261216-0001";
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // The round trip through an ARGB_8888 Bitmap checks that the pixels survive the platform's
        // bitmap copy before decoding.
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        int[] read = new int[w * h];
        // A stride of w reads the whole image back row by row into the same layout.
        bitmap.getPixels(read, 0, w, 0, 0, w, h);

        Result result = new MultiFormatReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, read))));

        assertEquals(code, result.text);
        assertEquals(BarcodeFormat.QR_CODE, result.format);
    }
}
