/*
 * Runs as a Callable whose mode picks the work: mode 0 fetches the shop profile with
 * Api.shopProfile and paints a 1080×1920 poster from it and the given product objects, and any
 * other mode returns whatever Api.setSkillCats gives for the list. The poster is painted top to
 * bottom in one pass. It starts with a header band holding the name, tagline and hours, then
 * product rows, an overflow note when rows run out, and a centered footer with pickup address, fee
 * and notices.
 */
package app.shop.handlers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.ui.MoneyFormat;

public final class PosterBitmapTask implements Callable {
    public final int mode;
    /**
     * In mode 0 each element is cast to JsonObject inside the row loop, so any other element type
     * throws ClassCastException there.
     */
    public final List items;

    public PosterBitmapTask(ArrayList arrayList, int i) {
        this.mode = i;
        this.items = arrayList;
    }

    @Override
    public final Object call() {
        int mode = this.mode;
        List items = this.items;
        switch (mode) {
            case 0:
                JsonObject profile = null;
                // Any exception from the profile fetch is swallowed and profile stays null, so
                // drawing still goes ahead with the fallback name and the default fee.
                try {
                    JsonObject shopProfile = Api.shopProfile();
                    if (shopProfile != null && shopProfile.has("profile") && shopProfile.get("profile").isJsonObject()) {
                        profile = shopProfile.getAsJsonObject("profile");
                    }
                } catch (Exception e) {
                }
                String shopName = ShopMenuActivity.jsonString("shopName", profile);
                // An empty name is replaced by a fixed placeholder so the header text is not
                // blank.
                if (shopName.isEmpty()) {
                    shopName = "我的小店";
                }
                // 2.0 stays when posterFee is absent, JSON null or unreadable as a double; an
                // explicit 0 or negative value later selects the no-fee footer line.
                double posterFee = 2.0d;
                try {
                    if (profile != null && profile.has("posterFee") && !profile.get("posterFee").isJsonNull()) {
                        posterFee = profile.get("posterFee").getAsDouble();
                    }
                } catch (Exception e) {
                }
                String openTime = ShopMenuActivity.jsonString("openTime", profile);
                String closeTime = ShopMenuActivity.jsonString("closeTime", profile);
                String address = ShopMenuActivity.jsonString("address", profile);
                // All coordinates below are pixels on this fixed canvas, and x = 540 is the center
                // every centered line is drawn at.
                Bitmap createBitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(createBitmap);
                canvas.drawColor(-1);
                // Header band
                Paint paint = new Paint(1);
                paint.setShader(new LinearGradient(0.0f, 0.0f, 1080.0f, 0.0f, -16736642, -16736642, Shader.TileMode.CLAMP));
                canvas.drawRect(0.0f, 0.0f, 1080.0f, 430.0f, paint);
                TextPaint textPaint = new TextPaint(1);
                textPaint.setColor(-1);
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTextSize(76.0f);
                Typeface typeface = Typeface.DEFAULT_BOLD;
                textPaint.setTypeface(typeface);
                // The 920 px ellipsize width leaves 80 px margins on each side of the 1080 px
                // width; a longer name is cut with a trailing ellipsis.
                canvas.drawText(TextUtils.ellipsize(shopName, textPaint, 920.0f, TextUtils.TruncateAt.END).toString(), 540.0f, 215.0f, textPaint);
                textPaint.setTextSize(34.0f);
                textPaint.setTypeface(Typeface.DEFAULT);
                textPaint.setColor(-419430401);
                canvas.drawText("商品参考 · 商品款请与商家直接结算", 540.0f, 300.0f, textPaint);
                String hours = (!openTime.isEmpty() || !closeTime.isEmpty()) ? "营业 " + openTime + " - " + closeTime : "";
                if (!hours.isEmpty()) {
                    textPaint.setTextSize(28.0f);
                    canvas.drawText(hours, 540.0f, 350.0f, textPaint);
                }
                TextPaint textPaint2 = new TextPaint(1);
                textPaint2.setColor(-15065815);
                textPaint2.setTextSize(40.0f);
                Paint paint2 = new Paint(1);
                paint2.setColor(-552951);
                paint2.setTextSize(40.0f);
                paint2.setTypeface(typeface);
                paint2.setTextAlign(Paint.Align.RIGHT);
                Paint paint3 = new Paint();
                paint3.setColor(-591877);
                paint3.setStrokeWidth(2.0f);
                // Product rows, 74px each, stopping before the footer area
                int y = 500;
                int drawn = 0;
                for (Object obj : items) {
                    // Rows start at y = 500, 574, and so on; the last that fits starts at 1314
                    // (1314 + 74 = 1388 ≤ 1400), so at most 12 products are drawn.
                    if (y + 74 > 1400) {
                        break;
                    }
                    String name = TextUtils.ellipsize(ShopMenuActivity.jsonString("name", (JsonObject) obj), textPaint2, 680.0f, TextUtils.TruncateAt.END).toString();
                    // Name and price share a baseline 48 px into the row, with the divider 60 px
                    // in.
                    float f = y + 48;
                    canvas.drawText(name, 80.0f, f, textPaint2);
                    canvas.drawText("¥" + MoneyFormat.format(ShopMenuActivity.jsonDouble("price", (JsonObject) obj)), 1000.0f, f, paint2);
                    y += 60;
                    canvas.drawLine(80.0f, y, 1000.0f, y, paint3);
                    drawn++;
                    y += 14;
                }
                // Only when some products did not fit, a smaller note with the full count goes 44
                // px below the last row, e.g. baseline 1432 after 12 rows.
                if (drawn < items.size()) {
                    textPaint2.setColor(-9011564);
                    textPaint2.setTextSize(28.0f);
                    canvas.drawText("… 共 " + items.size() + " 款商品，完整商品请查看群内图片", 80.0f, y + 44, textPaint2);
                }
                Paint paint4 = new Paint(1);
                paint4.setColor(-9011564);
                paint4.setTextSize(30.0f);
                paint4.setTextAlign(Paint.Align.CENTER);
                // The address is measured with a TextPaint copied from paint4, so it is ellipsized
                // at the 30 px footer size; an empty address skips the pickup line.
                String shortAddress = !address.isEmpty() ? TextUtils.ellipsize(address, new TextPaint(paint4), 920.0f, TextUtils.TruncateAt.END).toString() : "";
                if (!shortAddress.isEmpty()) {
                    canvas.drawText("取货点 · ".concat(shortAddress), 540.0f, 1708.0f, paint4);
                }
                paint4.setColor(-15955338);
                paint4.setTextSize(30.0f);
                // A fee of 0 or below picks the no-fee text; otherwise the fee follows a ¥ sign,
                // e.g. the 2.0 default.
                canvas.drawText(posterFee <= 0.0d ? "送到家不加配送费" : "送到家另收配送费 ¥" + MoneyFormat.format(posterFee), 540.0f, 1760.0f, paint4);
                paint4.setColor(-9011564);
                paint4.setTextSize(28.0f);
                canvas.drawText("商品与价格以门店实际为准", 540.0f, 1810.0f, paint4);
                paint4.setColor(-15955338);
                paint4.setTextSize(24.0f);
                canvas.drawText("帮小满仅提供配送服务，商品交易由商家与顾客自行完成", 540.0f, 1860.0f, paint4);
                return createBitmap;
            default:
                return Api.setSkillCats(items);
        }
    }
}
