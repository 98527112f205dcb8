/*
 * Loads images into ImageViews using a shared memory cache, a four-thread pool and a main-thread
 * handler. load resolves the URL and, on a cache hit, shows the bitmap through applyBitmap right
 * away. On a miss it shows the placeholder and hands a BitmapLoader to the pool. A null or empty
 * URL clears the view and runs onError.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ImageLoader {
        public static final BitmapCache memoryCache;
        public static final ExecutorService executor = Executors.newFixedThreadPool(4);
        public static final Handler mainHandler = new Handler(Looper.getMainLooper());
        public static final ColorDrawable placeholder = new ColorDrawable(0xFFEFF0F6);

        static {
            // The cache gets one eighth of the maximum heap, in bytes, matching BitmapCache's
            // byte-count sizing.
            memoryCache = new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 8));
        }

		public static void applyBitmap(ImageView view, Bitmap bitmap, float radius, boolean animate) {
			ColorDrawable placeholder = ImageLoader.placeholder;
			if (bitmap == null) {
				// With no bitmap, animated views show the gray placeholder and others are cleared.
				view.setImageDrawable(animate ? placeholder : null);
				return;
			}
			// Fade in unless a real image is already shown in a laid-out view.
			boolean shouldAnimate = !view.isLaidOut() || view.getDrawable() == placeholder;
			Runnable setter = new RoundedBitmapSetter(radius, view, bitmap);
			if (!shouldAnimate || AnimUtils.isAnimationDisabled(view.getContext())) {
				view.setAlpha(1f);
				setter.run();
				return;
			}
			// Otherwise the view starts at 35% alpha and fades to opaque over 180 ms.
			view.setAlpha(0.35f);
			setter.run();
			view.animate().alpha(1f).setDuration(180).setInterpolator(AnimUtils.decelerateInterpolator).start();
		}

		public static void load(float radius, ImageView view, Runnable onError, String url, boolean animate) {
			String resolved;
			if (url == null) {
				resolved = null;
			} else {
				// Paths starting with "/" are prefixed with Api.baseUrl(), and other URLs are used
				// as given; the resolved string is also the cache key.
				resolved = url.startsWith("/") ? Api.baseUrl() + url : url;
			}
			ColorDrawable placeholderDrawable = placeholder;

			boolean hasUrl = resolved != null;
			if (hasUrl && resolved.isEmpty()) {
				hasUrl = false;
			}
			if (hasUrl) {
				view.setTag(R.id.tag_image_url, resolved);
				Bitmap cached = memoryCache.get(resolved);
				if (cached != null) {
					applyBitmap(view, cached, radius, animate);
					return;
				}
				view.setImageDrawable(animate ? placeholderDrawable : null);
				view.setAlpha(1f);
				// Rounded clipping is set before the background load, so the placeholder is
				// clipped too; a radius of 0 or less leaves the outline alone.
				if (radius > 0f) {
					view.setOutlineProvider(new RoundOutlineProvider(radius));
					view.setClipToOutline(true);
				}
				BitmapLoader loader = new BitmapLoader(radius, view, onError, resolved, animate);
				executor.execute(loader);
				return;
			}
			view.setImageDrawable(animate ? placeholderDrawable : null);
			view.setAlpha(1f);
			// onError may be null and is checked before it runs.
			if (onError != null) {
				onError.run();
			}
		}

		public static void loadUrl(String url, ImageView view, float radius) {
			// Always animates and passes no error callback.
			load(radius, view, null, url, true);
		}
	}
