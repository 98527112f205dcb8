package app.ui;

import android.graphics.Bitmap;
import android.util.LruCache;

// Memory cache for decoded bitmaps, sized by each bitmap's byte count.
public final class BitmapCache extends LruCache<String, Bitmap> {
		/**
		 * Cost is measured in bytes, so maxSize is a byte budget, not an entry count.
		 */
		@Override
		public final int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}

		public BitmapCache(int maxSize) {
			super(maxSize);
		}
	}
