/*
 * Downloads and decodes one image, rejects bitmaps that look blank, and posts the outcome to
 * ImageLoader.mainHandler as a BitmapApplier. Any network or decode exception leaves the bitmap
 * null, which the applier reports through onFail. The blank test is skipped when skipCheck, set
 * from the isServerToken argument, is true.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.zennerix.app.data.Api;

import java.net.HttpURLConnection;
import java.net.URL;

final class BitmapLoader implements Runnable {
    private final ImageView imageView;
    private final String url;
    private final float radius;
    private final Runnable onFail;
    private final boolean skipCheck;
    BitmapLoader(float radius, ImageView imageView, Runnable onFail,
                 String url, boolean isServerToken) {
        this.imageView = imageView; this.radius = radius; this.onFail = onFail;
        this.url = url; this.skipCheck = isServerToken;
    }
    @Override public void run() {
        Bitmap bmp = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(8000); conn.setReadTimeout(15000);
            // 仅对本站接口地址附带登录令牌
            if (url.startsWith(Api.baseUrl())) {
                String t = Api.currentToken(); // 未登录时不带令牌
                if (t != null && !t.isEmpty()) conn.setRequestProperty("Authorization", "Bearer " + t);
            }
            // decodeStream returns null for data it cannot decode, which takes the same failure
            // path as an exception.
            bmp = BitmapFactory.decodeStream(conn.getInputStream());
        } catch (Exception ignored) {}
        finally { if (conn != null) conn.disconnect(); }
        // 抽样 8x8 像素：近透明或近白色的点占比 ≥90% 视为空图 → null
        if (bmp != null && !skipCheck) {
            int w = bmp.getWidth(), h = bmp.getHeight();
            // An image under 8 pixels in either dimension cannot give an 8x8 grid, so it counts as
            // blank.
            if (w < 8 || h < 8) bmp = null;
            else {
                int bad = 0, total = 0;
                for (int dy = 0; dy < 8; dy++) for (int dx = 0; dx < 8; dx++) {
                    // Samples cell centres: for a width of 100, dx 0 reads x 6 and dx 7 reads x
                    // 93, and Math.min keeps the index inside the bitmap.
                    int px = bmp.getPixel(Math.min(w-1,(int)((dx+.5f)*w/8f)), Math.min(h-1,(int)((dy+.5f)*h/8f)));
                    if (((px>>>24)&0xFF) < 30 || (((px>>>16)&0xFF)>235&&((px>>8)&0xFF)>235&&(px&0xFF)>235)) bad++;
                    total++;
                }
                // With 64 samples the bar is 57.6, so 58 or more bad pixels drop the bitmap.
                if (bad >= total*0.9f) bmp = null;
            }
        }
        final Bitmap result = bmp;
        final String requestUrl = url;
        ImageLoader.mainHandler.post(new BitmapApplier(result, requestUrl, imageView, radius, skipCheck, onFail));
    }
}
