/*
 * Decodes a MaxiCode from a binarized image by assuming that the symbol exactly fills the bounding
 * box of all dark pixels, with no finder-pattern search. It samples one pixel per module into a
 * fixed 30 by 33 grid and hands that grid to ZXing's MaxiCode Decoder. ZXing exceptions are mapped
 * to shared quiet exceptions. The Result carries no corner points and has the error-correction
 * level as its only metadata.
 */
package app.scan.maxicode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import barcode.decode.QuietDecodeException;
import barcode.decode.QuietNotFoundException;
import barcode.decode.QuietWrappedException;
import barcode.decode.Reader;
import barcode.decode.Result;
import com.google.zxing.ResultMetadataType;
import barcode.decode.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

import com.google.zxing.common.DecoderResult;
import com.google.zxing.maxicode.decoder.Decoder;

public final class MaxiCodeReader implements Reader {
  /**
   * Shared empty array, because this reader locates no corner points.
   */
  public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

  public final Decoder decoder = new Decoder();

  /**
   * Nothing is reset; the same decoder is kept across calls.
   */
  @Override
  public final void reset() {
  }
  @Override
  public final Result decode(BinaryBitmap image) throws QuietNotFoundException, QuietDecodeException, QuietWrappedException {
    // Delegates with null hints.
    return this.decode(image, null);
  }
  @Override
  public final Result decode(BinaryBitmap image, Map hints) throws QuietNotFoundException, QuietDecodeException, QuietWrappedException {
    BitMatrix bitMatrix;
    try {
      bitMatrix = image.getBlackMatrix();
    } catch (NotFoundException e) {
      throw QuietNotFoundException.instance;
    }
    // The rectangle enclosing all set bits; null when no bit is set.
    int[] enclosingRectangle = bitMatrix.getEnclosingRectangle();
    if (enclosingRectangle == null) {
      throw QuietNotFoundException.instance;
    }
    int rectLeft = enclosingRectangle[0];
    int rectTop = enclosingRectangle[1];
    int rectWidth = enclosingRectangle[2];
    int rectHeight = enclosingRectangle[3];
    // Samples the 30 x 33 module grid; odd rows are shifted by half a module.
    BitMatrix grid = new BitMatrix(30, 33);
    for (int row = 0; row < 33; row++) {
      // Samples the center of each module row, multiplying before dividing to keep integer
      // precision; with a height of 330 and top 0, row 0 reads y=165/33=5 and row 1 reads
      // y=495/33=15.
      int sampleY = (rectHeight / 2 + row * rectHeight) / 33 + rectTop;
      for (int column = 0; column < 30; column++) {
        int sampleX = rectWidth / 2 + column * rectWidth;
        // With a width of 300 and left 0, column 0 reads x=150/30=5 on even rows and
        // x=(150+150)/30=10 on odd rows, a shift of five pixels, which is half of a ten-pixel
        // module.
        if (bitMatrix.get(((row & 1) * rectWidth / 2 + sampleX) / 30 + rectLeft, sampleY)) {
          grid.set(column, row);
        }
      }
    }
    DecoderResult decoderResult;
    try {
      // Checksum failures become QuietDecodeException and format failures become
      // QuietWrappedException.
      decoderResult = this.decoder.decode(grid, hints);
    } catch (ChecksumException e) {
      throw QuietDecodeException.getInstance();
    } catch (FormatException e) {
      throw QuietWrappedException.getInstance();
    }
    ResultPoint[] resultPointArray = NO_POINTS;
    BarcodeFormat barcodeFormat = BarcodeFormat.MAXICODE;
    String text = decoderResult.getText();
    byte[] rawBytes = decoderResult.getRawBytes();
    Result result = new Result(text, rawBytes, resultPointArray, barcodeFormat);
    // The level is added only when the decoder reports one.
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }
}
