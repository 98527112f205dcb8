/*
 * Runs one API call or device-side job as a Callable, choosing the work by the integer kind fixed
 * at construction. The submitting screen is passed as target, so call() reads its current fields
 * such as order id, cart, filters or coordinates, and payload carries the extra argument for that
 * kind. Most kinds hand off to static Api methods and return their result. Kind 9 shrinks and
 * crops an image before uploading it, and kind 12 writes a bitmap into the shared image store. Any
 * kind no case matches, including negatives, falls to the ticket-append branch.
 */
package app.ui;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Bid;
import com.zennerix.app.model.Order;
import app.settings.actions.ProfileFragment;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.food.FoodCheckoutActivity;
import com.zennerix.app.ui.hall.GrabSettingsActivity;
import com.zennerix.app.ui.messages.ChatActivity;
import com.zennerix.app.ui.my.SkillActivity;
import com.zennerix.app.ui.orders.WorkerRouteMapActivity;
import com.zennerix.app.ui.shop.ShopMenuActivity;
import com.zennerix.app.ui.shop.ShopProfileActivity;
import com.zennerix.app.ui.shop.ShopStoreActivity;
import com.zennerix.app.ui.ticket.TicketActivity;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

/** Background work item; {@code kind} selects which request runs on {@code target} with {@code payload}. */
public final class ApiTask implements Callable<Object> {
    public final int kind;
    public final Object target;
    public final Object payload;

    public ApiTask(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Shortcut for kind 15: the review id is kept in payload and the reply body in target, which
     * is where call() reads them back from.
     */
    public ApiTask(String reviewId, HashMap<?, ?> body) {
        this.kind = 15;
        this.payload = reviewId;
        this.target = body;
    }

    @Override
    public final Object call() throws Exception {
        switch (kind) {
            // Kind 0 does no network work: it hands payload straight to the listener, on whatever
            // thread runs call().
            case 0:
                ((ResultListener) target).onResult((String) payload);
                return Boolean.TRUE;
            case 1:
                return Api.pickupPhotos(((DetailActivity) target).order.id, (List<String>) payload);
            case 2: {
                DetailActivity ctx = (DetailActivity) target;
                return Api.acceptBid(ctx.order.id, ((Bid) payload).id);
            }
            case 3: {
                DetailActivity ctx = (DetailActivity) target;
                // The third argument is a fresh random UUID with its hyphens removed, which is 32
                // hex characters that differ on every call, including a repeat of the same tip.
                return Api.addTip(ctx.order.id, (Double) payload, UUID.randomUUID().toString().replace("-", ""));
            }
            case 4: {
                DetailActivity ctx = (DetailActivity) target;
                return Api.cancelMaterial(ctx.order.id, ((Order.Material) payload).id);
            }
            case 5: {
                DetailActivity ctx = (DetailActivity) target;
                return Api.cancelExtraItem(ctx.order.id, ((Order.ExtraItem) payload).id);
            }
            case 6: {
                FoodCheckoutActivity ctx = (FoodCheckoutActivity) target;
                // A selectedId of zero or below is sent as null rather than as the number.
                return Api.foodQuote(ctx.shopId, ctx.cartItems(), (String) payload,
                        "", ctx.lat, ctx.lng,
                        ctx.selectedId > 0 ? ctx.selectedId : null);
            }
            case 7: {
                GrabSettingsActivity ctx = (GrabSettingsActivity) target;
                return Api.workerFiltersSave(ctx.distanceLimit, ctx.priceLimit, ctx.typeFilter, (List<String>) payload, ctx.autoGrab);
            }
            case 8:
                return Api.uploadImage((ChatActivity) target, (Uri) payload);
            case 9: {
                ProfileFragment ctx = (ProfileFragment) target;
                // MAX caps the shorter side. The image is opened twice because the first pass only
                // measures it and consumes its stream.
                final int MAX = 720;
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                // With inJustDecodeBounds the decoder fills outWidth and outHeight without
                // allocating pixels.
                bounds.inJustDecodeBounds = true;
                try (InputStream in = ctx.requireContext().getContentResolver().openInputStream((Uri) payload)) {
                    BitmapFactory.decodeStream(in, null, bounds);
                }
                int w = bounds.outWidth, h = bounds.outHeight;
                // Zero or negative bounds mean the stream could not be read as an image, so the
                // task fails here.
                if (w <= 0 || h <= 0) throw new RuntimeException("无法读取图片");
                // Doubling stops once the shorter side divided by sample is at most MAX. For
                // 3000x2000, 2000 becomes 1000 and then 500, giving sample 4 and a decode of about
                // 750x500.
                int sample = 1;
                while (Math.min(w, h) / sample > MAX) sample *= 2;
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = sample;
                android.graphics.Bitmap bmp;
                try (InputStream in = ctx.requireContext().getContentResolver().openInputStream((Uri) payload)) {
                    bmp = BitmapFactory.decodeStream(in, null, opts);
                }
                if (bmp == null) throw new RuntimeException("无法读取图片");
                int bw = bmp.getWidth(), bh = bmp.getHeight();
                // Center crop to a square of the shorter side: for 750x500 that is 500x500
                // starting at x 125, y 0.
                int side = Math.min(bw, bh);
                android.graphics.Bitmap square = android.graphics.Bitmap.createBitmap(bmp,
                        (bw - side) / 2, (bh - side) / 2, side, side);
                // createBitmap can return the same object when the crop covers the whole bitmap,
                // so the source is recycled only when a new bitmap was made.
                if (square != bmp) bmp.recycle();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                square.compress(android.graphics.Bitmap.CompressFormat.JPEG, 88, bos);
                square.recycle();
                // NO_WRAP keeps the base64 on one line so it can sit inside a data URI in a JSON
                // string.
                String b64 = android.util.Base64.encodeToString(bos.toByteArray(), android.util.Base64.NO_WRAP);
                JsonObject body = new JsonObject();
                body.addProperty("data", "data:image/jpeg;base64," + b64);
                // The server's JSON reply must carry a url field, and its string value becomes the
                // task result.
                return Api.request("POST", "/api/upload/base64", body).get("url").getAsString();
            }
            case 10: {
                SkillActivity ctx = (SkillActivity) target;
                return Api.knowledgeList(ctx.selectedIndex, 1, (String) payload);
            }
            case 11: {
                WorkerRouteMapActivity ctx = (WorkerRouteMapActivity) target;
                return Api.workerRoute((List<String>) payload, ctx.originLat, ctx.originLng, ctx.routeMode);
            }
            case 12: {
                ShopMenuActivity ctx = (ShopMenuActivity) target;
                android.graphics.Bitmap source = (android.graphics.Bitmap) payload;
                android.content.ContentValues values = new android.content.ContentValues();
                // The millisecond timestamp gives each saved poster its own display name.
                values.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME,
                        "bxm_poster_" + System.currentTimeMillis() + ".png");
                values.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/png");
                // On Android 10 and later the entry goes into a subfolder of Pictures and is
                // marked pending, which hides it from other apps until the write finishes.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    values.put(android.provider.MediaStore.Images.Media.RELATIVE_PATH,
                            android.os.Environment.DIRECTORY_PICTURES + "/帮小满");
                    values.put(android.provider.MediaStore.Images.Media.IS_PENDING, 1);
                }
                android.net.Uri uri = ctx.getContentResolver().insert(
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // insert returns null when the store refuses the entry.
                if (uri == null) throw new Exception("保存失败，请重试");
                try (OutputStream out = ctx.getContentResolver().openOutputStream(uri)) {
                    // A null stream and a failed compress both end in the same exception.
                    boolean ok = out != null && source.compress(
                            android.graphics.Bitmap.CompressFormat.PNG, 100, out);
                    if (!ok) throw new Exception("保存失败，请重试");
                }
                // Clearing the pending flag publishes the finished image.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    android.content.ContentValues done = new android.content.ContentValues();
                    done.put(android.provider.MediaStore.Images.Media.IS_PENDING, 0);
                    ctx.getContentResolver().update(uri, done, null, null);
                }
                return Boolean.TRUE;
            }
            case 13:
                return Api.uploadImage((ShopMenuActivity) target, (Uri) payload);
            case 14:
                return Api.uploadImage((ShopProfileActivity) target, (Uri) payload);
            case 15:
                // target holds the map because the two-argument constructor stores it there.
                return Api.merchant("POST", "/reviews/" + (String) payload + "/reply", (Map<String, Object>) target);
            case 16:
                return Api.uploadImage((ShopStoreActivity) target, (Uri) payload);
            // Every unmatched kind lands here, so a kind outside 0 to 16 needs a TicketActivity
            // target.
            default:
                Api.ticketAppend(((TicketActivity) target).ticketId, (String) payload);
                return Boolean.TRUE;
        }
    }
}
