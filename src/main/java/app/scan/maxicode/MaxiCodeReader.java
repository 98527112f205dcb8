package app.scan.maxicode;

import barcode.decode.BarcodeFormat;
import com.google.zxing.NotFoundException;
import barcode.decode.Reader;
import barcode.decode.Result;
import barcode.decode.ResultMetadataType;
import barcode.decode.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

import j.A_2;
import v1.e_2;
import z1.c_2;

public final class MaxiCodeReader implements Reader {
  public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

  public final c_2 decoder = new c_2(1);

  @Override
  public final void reset() {
  }
  @Override
  public final Result decode(A_2 image) throws NotFoundException {
    return this.decode(image, null);
  }
  @Override
  public final Result decode(A_2 image, Map hints) throws NotFoundException {
    BitMatrix bitMatrix = image.A();
    int left = bitMatrix.d;
    int right = -1;
    int height = bitMatrix.e;
    int bottom = -1;
    int top = height;
    // Finds the rectangle enclosing all set bits.
    for (int y = 0; y < height; y++) {
      int word = 0;
      while (true) {
        int rowSize = bitMatrix.f;
        if (word >= rowSize) {
          break;
        }
        int bits = bitMatrix.g[rowSize * y + word];
        if (bits != 0) {
          if (y < top) {
            top = y;
          }
          if (y > bottom) {
            bottom = y;
          }
          // Each int holds 32 pixels, so word 2 starts at x = 64.
          int x = word << 5;
          if (x < left) {
            int bit;
            // Parsed as bits << (31 - bit); stops at the lowest set bit, which exists since bits
            // != 0. For bits = 8 in word 2, bit = 3 and left = 67.
            for (bit = 0; bits << 31 - bit == 0; bit++) {}
            int candidate = bit + x;
            if (candidate < left) {
              left = candidate;
            }
          }
          if (x + 31 > right) {
            int bit;
            // Finds the highest set bit the same way, counting down from 31.
            for (bit = 31; bits >>> bit == 0; bit--) {}
            int candidate = x + bit;
            if (candidate > right) {
              right = candidate;
            }
          }
        }
        word++;
      }
    }
    // With no set bit, bottom stays -1 below top, so NotFoundException follows.
    int[] enclosingRectangle = right >= left && bottom >= top ? new int[]{left, top, right - left + 1, bottom - top + 1} : null;
    if (enclosingRectangle == null) {
      throw NotFoundException.f;
    }
    int rectLeft = enclosingRectangle[0];
    int rectTop = enclosingRectangle[1];
    int rectWidth = enclosingRectangle[2];
    int rectHeight = enclosingRectangle[3];
    // Samples the 30 x 33 module grid; odd rows are shifted by half a module.
    BitMatrix grid = new BitMatrix(30, 33);
    for (int row = 0; row < 33; row++) {
      // Centre of each row band: with height 66, row 0 gives 1 and row 1 gives 3, plus rectTop.
      int sampleY = (rectHeight / 2 + row * rectHeight) / 33 + rectTop;
      for (int column = 0; column < 30; column++) {
        int sampleX = rectWidth / 2 + column * rectWidth;
        // With width 60, column 0 samples x = 1 on even rows and 2 on odd rows, plus rectLeft.
        if (bitMatrix.get(((row & 1) * rectWidth / 2 + sampleX) / 30 + rectLeft, sampleY)) {
          grid.f(column, row);
        }
      }
    }
    e_2 decoderResult = this.decoder.e(grid, hints);
    ResultPoint[] resultPointArray = NO_POINTS;
    BarcodeFormat barcodeFormat = BarcodeFormat.MAXICODE;
    String text = decoderResult.b;
    byte[] rawBytes = decoderResult.a;
    Result result = new Result(text, rawBytes, resultPointArray, barcodeFormat);
    String ecLevel = decoderResult.d;
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }
}
