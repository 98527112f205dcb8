/*
 * Callable that sends a list of photo URLs for an order. Mode 0 returns the result of
 * Api.deliverPhotos; any other mode calls Api.uploadDonePhoto and returns null.
 */
package app.data.claim;

import com.zennerix.app.data.Api;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class PhotoUploadTask implements Callable {
    public final List photos;
    public final String orderId;
    public final int mode; // 0=deliver, 1=done

    public PhotoUploadTask(int mode, String orderId, ArrayList photos) {
        this.mode = mode; this.orderId = orderId; this.photos = photos;
    }
    @Override
    public final Object call() {
        switch (mode) {
            case 0: return Api.deliverPhotos(orderId, photos);
            // In this branch the result callback receives null as its data.
            default: Api.uploadDonePhoto(orderId, photos); return null;
        }
    }
}
