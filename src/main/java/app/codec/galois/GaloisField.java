/*
 * Builds a finite field of `size` elements (a power of two) by tabulating the powers of a
 * generator, reduced modulo `primitivePolynomial`. `multiply` and `inverse` then turn field
 * operations into index arithmetic over `expTable` and `logTable`. Shared instances for several
 * field sizes are created once, as static constants.
 */
package app.codec.galois;

import app.text.TextUtil;

import algebra.Polynomial;

public final class GaloisField {
	public final int primitivePolynomial;
	public final int size;
    public final int generatorBase;
    public final int[] expTable;
    public final int[] logTable;
    public final Polynomial zeroPoly;
    public final Polynomial onePoly;
	public static final GaloisField AZTEC_FIELD_4096 = new GaloisField(0x1069, 4096, 1);
	public static final GaloisField AZTEC_FIELD_1024 = new GaloisField(0x409, 1024, 1);
	public static final GaloisField AZTEC_FIELD_64 = new GaloisField(0x43, 64, 1);
	public static final GaloisField AZTEC_FIELD_16 = new GaloisField(0x13, 16, 1);
	public static final GaloisField QR_CODE_FIELD_256 = new GaloisField(0x011D, 256, 0);
	public static final GaloisField DATA_MATRIX_FIELD_256 = new GaloisField(0x012D, 256, 1);
	public static final GaloisField DEFAULT_DATA_MATRIX_FIELD = DATA_MATRIX_FIELD_256;
	public static final GaloisField DEFAULT_AZTEC_FIELD = AZTEC_FIELD_64;

	public GaloisField(int primitivePolynomial, int size, int generatorBase) {
		this.primitivePolynomial = primitivePolynomial;
		this.size = size;
		this.generatorBase = generatorBase;

		expTable = new int[size];
		logTable = new int[size];
		// Starts from α^0 = 1; each step doubles x and folds in the polynomial on overflow. For
		// GF(16) with 0x13: 8 doubles to 16, 16^0x13 = 3, so expTable[4] = 3.
		int x = 1;
		for (int i = 0; i < size; i++) {
			expTable[i] = x;
			x <<= 1;
			if (x >= size) {
				x ^= primitivePolynomial;
				x &= size - 1;
			}
		}
		// Stops at size-2 because, for a primitive polynomial, expTable[size-1] cycles back to 1
		// and would overwrite logTable[1] = 0. logTable[0] stays a placeholder, so callers must
		// screen out zero.
		for (int i = 0; i < size - 1; i++)
			logTable[expTable[i]] = i;

		// These are built only after both tables are filled, since they receive this field.
		zeroPoly = new Polynomial(this, new int[]{0});
		onePoly = new Polynomial(this, new int[]{1});
	}

	/**
	 * Uses a^-1 = α^(size-1-log a): in GF(16), 2 = α^1 gives expTable[14].
	 */
	public final int inverse(int a) {
		if (a == 0) throw new ArithmeticException();
		return expTable[size - logTable[a] - 1];
	}

	/**
	 * Adds the logs modulo the group order size-1: in GF(16), 2·8 = expTable[(1+3)%15] =
	 * expTable[4] = 3.
	 */
	public final int multiply(int a, int b) {
		return (a == 0 || b == 0) ? 0 : expTable[(logTable[a] + logTable[b]) % (size - 1)];
	}

	@Override
	public final String toString() {
        return TextUtil.appendAndBuild(new StringBuilder("GF(0x").append(Integer.toHexString(primitivePolynomial)).append(','), size, ')');
	}
}
