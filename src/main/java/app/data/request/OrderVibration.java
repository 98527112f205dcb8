/*
 * Builds the new-order vibration pattern as one-shot waveform timings in milliseconds; -1 means no
 * repeat.
 */
package app.data.request;

import android.os.VibrationEffect;

/** 新订单提醒的振动：两短一长。 */
public final class OrderVibration {
    private OrderVibration() {}

    public static VibrationEffect effect() {
        return VibrationEffect.createWaveform(new long[]{0, 120, 80, 120, 80, 300}, -1);
    }
}
