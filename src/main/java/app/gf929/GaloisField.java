package app.gf929;

import codec.BinaryBitmap;

/**
 * GF(929) arithmetic with exp/log lookup tables built from the powers of 3.
 */
public final class GaloisField {
    public static final int PRIME = 929;
    public static final int MODULUS = PRIME - 1;  // 928 — group order

    public final int[] expTable = new int[PRIME];  // 3^i for i in 0..PRIME-1
    public final int[] logTable = new int[PRIME];  // discrete log (undefined for 0)

    public static final GaloisField INSTANCE = new GaloisField();

    public final BinaryBitmap zero;
    public final BinaryBitmap one;

    public GaloisField() {
        // Walk powers of 3
        int val = 1;
        // expTable[928] wraps back to 1; the log table relies on 3 reaching all 928 nonzero
        // values.
        for (int i = 0; i < PRIME; i++) {
            expTable[i] = val;
            val = (val * 3) % PRIME;
        }
        // Build the log table
        for (int i = 0; i < MODULUS; i++) {
            logTable[expTable[i]] = i;
        }
        this.zero = new BinaryBitmap(this, new int[]{ 0 });
        this.one  = new BinaryBitmap(this, new int[]{ 1 });
    }

    public int multiply(int a, int b) {
        // Zero has no logarithm, so it is handled before the table lookup.
        if (a == 0 || b == 0) return 0;
        // Log sums wrap at 928, e.g. 900 + 100 uses index 72.
        return expTable[(logTable[a] + logTable[b]) % MODULUS];
    }

    public int inverse(int a) {
        if (a == 0) throw new ArithmeticException();
        // The final % 928 maps log 0 to index 0, so inverse(1) is 1.
        return expTable[(MODULUS - logTable[a]) % MODULUS];
    }
}
