/*
 * Delivers one finished image load: a non-null bitmap is cached under its URL, then the bitmap, or
 * the null, is applied to the view if the view still asks for that URL.
 */
package app.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zennerix.app.R;

final class BitmapApplier implements Runnable {
    private final Bitmap bmp; private final String url; private final ImageView imageView;
    private final float radius; private final boolean skipCheck; private final Runnable onFail;
    BitmapApplier(Bitmap bmp, String url, ImageView imageView, float radius, boolean skipCheck, Runnable onFail) {
        this.bmp = bmp; this.url = url; this.imageView = imageView; this.radius = radius; this.skipCheck = skipCheck; this.onFail = onFail;
    }
    @Override public void run() {
        Bitmap bmp = this.bmp;
        if (bmp != null) ImageLoader.memoryCache.put(url, bmp);
        // A recycled view that was rebound to another URL fails this check, so a late result
        // neither overwrites it nor fires onFail, though the cache still keeps the bitmap.
        if (url.equals(imageView.getTag(R.id.tag_image_url))) {
            ImageLoader.applyBitmap(imageView, bmp, radius, skipCheck);
            if (bmp == null && onFail != null) onFail.run();
        }
    }
}
