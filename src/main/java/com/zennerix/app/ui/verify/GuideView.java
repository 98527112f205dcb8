/*
 * Draws the dimmed overlay and outline that frame the subject on the capture page: a rounded
 * rectangle in MODE_ID or an oval in MODE_FACE. setGuideMode switches the shape and invalidates
 * the view, and onDraw works out the frame from the current view size on every pass, so the guide
 * follows layout changes without stored geometry.
 */
package com.zennerix.app.ui.verify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 拍照取景框遮罩 + 边框。
 */
public class GuideView extends View {

    public static final int MODE_ID = 0;   // 身份证：圆角矩形
    public static final int MODE_FACE = 1; // 人脸：椭圆

    public final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public int guideMode = MODE_ID;

    /**
     * This two-argument constructor serves inflation from XML; stroke widths are converted from dp
     * once here.
     */
    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.parseColor("#99000000"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dpToPx(2f));
        borderPaint.setColor(Color.parseColor("#FFFFFF"));
        accentPaint.setStyle(Paint.Style.STROKE);
        accentPaint.setStrokeWidth(dpToPx(4f));
        accentPaint.setStrokeCap(Paint.Cap.ROUND);
        accentPaint.setColor(Color.parseColor("#00C49A"));
    }

    public void setGuideMode(int mode) {
        this.guideMode = mode;
        invalidate();
    }

    public final float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        RectF frame;
        if (guideMode == MODE_FACE) {
            // 椭圆取景：居中偏上
            float diameter = Math.min(w * 0.72f, h * 0.50f);
            float cx = w / 2f;
            float cy = h * 0.42f;
            frame = new RectF(cx - diameter / 2, cy - diameter * 0.62f,
                    cx + diameter / 2, cy + diameter * 0.62f);
        } else {
            // 身份证：宽 84%、高按 1.585 比例，居中偏上
            float cardWidth = w * 0.84f;
            // For a width of 1080 the card frame is 907.2 by about 572.4 px, centred at 42% of the
            // height.
            float cardHeight = cardWidth / 1.585f;
            float cx = w / 2f;
            float cy = h * 0.42f;
            frame = new RectF(cx - cardWidth / 2, cy - cardHeight / 2,
                    cx + cardWidth / 2, cy + cardHeight / 2);
        }

        // 半透明遮罩四条（上/下/左/右），中间挖空
        canvas.drawRect(0, 0, w, frame.top, maskPaint);
        canvas.drawRect(0, frame.bottom, w, h, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, maskPaint);

        if (guideMode == MODE_FACE) {
            // 椭圆描边 + 上下对齐标记
            canvas.drawOval(frame, borderPaint);
            // Angles run clockwise from three o'clock, so each accent starts at the top or bottom
            // point and sweeps 60 degrees clockwise.
            canvas.drawArc(frame, -90, 60, false, accentPaint);  // 上
            canvas.drawArc(frame, 90, 60, false, accentPaint);   // 下
        } else {
            // 圆角描边 + 四角高亮
            float radius = dpToPx(12f);
            canvas.drawRoundRect(frame, radius, radius, borderPaint);
            float corner = dpToPx(26f);
            // Each corner gets two 26 dp strokes that meet at the frame's corner point, drawn over
            // the 12 dp rounded border.
            canvas.drawLine(frame.left, frame.top + corner, frame.left, frame.top, accentPaint);
            canvas.drawLine(frame.left, frame.top, frame.left + corner, frame.top, accentPaint);
            canvas.drawLine(frame.right - corner, frame.top, frame.right, frame.top, accentPaint);
            canvas.drawLine(frame.right, frame.top, frame.right, frame.top + corner, accentPaint);
            canvas.drawLine(frame.left, frame.bottom - corner, frame.left, frame.bottom, accentPaint);
            canvas.drawLine(frame.left, frame.bottom, frame.left + corner, frame.bottom, accentPaint);
            canvas.drawLine(frame.right - corner, frame.bottom, frame.right, frame.bottom, accentPaint);
            canvas.drawLine(frame.right, frame.bottom, frame.right, frame.bottom - corner, accentPaint);
        }
    }
}
