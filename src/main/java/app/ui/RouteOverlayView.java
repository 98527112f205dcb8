package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/** 叠在路线小地图上的圆角描边，不拦截触摸。 */
public final class RouteOverlayView extends View {
    private final float radius;
    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public RouteOverlayView(int radius, Context context) {
        super(context);
        this.radius = radius;
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        stroke.setColor(0x1F000000);
        setClickable(false);
        setFocusable(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = stroke.getStrokeWidth() / 2f;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(rect, radius, radius, stroke);
    }
}
