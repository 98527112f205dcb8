package app.ui;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/** 全屏看大图：整张图等比缩放居中显示。 */
public final class ImagePreviewView extends AppCompatImageView {

    public ImagePreviewView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
