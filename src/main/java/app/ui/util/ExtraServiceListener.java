package app.ui.util;

import barcode.decode.ResultPoint;

/** A whole-pixel point in a BitMatrix (QrDetector's search points); callers pass kind 1. */
public final class ExtraServiceListener {
    public final int x;
    public final int y;
    public final int kind;

    public ExtraServiceListener(int x, int y, int kind) {
        this.x = x;
        this.y = y;
        this.kind = kind;
    }

    public final ResultPoint toResultPoint() {
        return new ResultPoint(x, y);
    }
}
