/*
 * Puts a bitmap into an ImageView, wrapped in a RoundedBitmapDrawable when radius is positive, or
 * set as a plain bitmap when radius is zero or negative.
 */
package app.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class RoundedBitmapSetter implements Runnable {
    private final ImageView imageView; private final Bitmap bmp; private final float radius;
    RoundedBitmapSetter(float radius, ImageView imageView, Bitmap bmp) {
        this.radius = radius; this.imageView = imageView; this.bmp = bmp;
    }
    @Override public void run() {
        Bitmap b = bmp; float r = radius; ImageView iv = imageView;
        if (r > 0) {
            androidx.core.graphics.drawable.RoundedBitmapDrawable rd = androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(iv.getResources(), b);
            float density = imageView.getResources().getDisplayMetrics().density;
            // radius is taken in dp and scaled by display density: 8 on a density of 2.75 gives 22
            // pixels.
            float cornerRadius = r * density;
            rd.setCornerRadius(cornerRadius);
            iv.setImageDrawable(rd);
        } else iv.setImageBitmap(b);
    }
}
