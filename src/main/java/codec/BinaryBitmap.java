package codec;

import app.gf929.GaloisField;

/** A polynomial over GF(929); coefficients[0] is the highest-degree term. */
public final class BinaryBitmap {
    public final GaloisField field;
    public final int[] coefficients;

    public BinaryBitmap(GaloisField field, int[] coefficients) {
        this.field = field;
        this.coefficients = coefficients;
    }
}
