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
        // A radius of 0 or less sets the plain bitmap with no rounding.
        if (r > 0) {
            B.d_2 rd = new B.d_2(iv.getResources(), b);
            float density = imageView.getResources().getDisplayMetrics().density;
            // radius is in dp. For example, 8 at density 3 gives 24 px.
            float cornerRadius = r * density;
            // Shader and radius are updated only when the value changes.
            if (rd.g != cornerRadius) {
                // 半径不超过 0.05 时不启用着色器
                rd.d.setShader(cornerRadius > 0.05f ? rd.e : null);
                rd.g = cornerRadius;
                rd.invalidateSelf();
            }
            iv.setImageDrawable(rd);
        } else iv.setImageBitmap(b);
    }
}
