/*
 * Holds one decoded barcode: its text, raw bytes, located points and format. It also holds
 * metadata keyed by ResultMetadataType, and that map is created only on the first put.
 */
package barcode.decode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultMetadataType;

import java.util.EnumMap;
import java.util.Map;

/**
 * <p>Encapsulates the result of decoding a barcode within an image.</p>
 *
 */
public final class Result {

    public final String text;
    public final byte[] rawBytes;
    public ResultPoint[] resultPoints;
    public final BarcodeFormat format;
    public Map resultMetadata;

    public Result(String text,
                  byte[] rawBytes,
                  ResultPoint[] resultPoints,
                  BarcodeFormat format) {
        this(text, rawBytes, resultPoints, format, 0);
    }

    public Result(String text,
                  byte[] rawBytes,
                  ResultPoint[] resultPoints,
                  BarcodeFormat format,
                  int hash
    ) {
        this.text = text;
        this.rawBytes = rawBytes;
        this.resultPoints = resultPoints;
        this.format = format;
        // Metadata stays null until a put, so results with no metadata need no map.
        this.resultMetadata = null;
    }

    public final void putMetadata(ResultMetadataType type, Object value) {
        if (resultMetadata == null)
            resultMetadata = new EnumMap(ResultMetadataType.class);
        resultMetadata.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public final void putAllMetadata(Map metadata) {
        if (metadata != null) {
            if (resultMetadata == null) {
                // The first map passed in is used as-is, not copied. Later puts write into the
                // caller's map, and that map need not be an EnumMap.
                resultMetadata = metadata;
            } else {
                resultMetadata.putAll(metadata);
            }
        }
    }

    @Override
    public final String toString() {
        // Only the decoded text is returned.
        return text;
    }

}
