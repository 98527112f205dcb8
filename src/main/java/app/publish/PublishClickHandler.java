/*
 * Click handler with two uses selected by mode. Mode 0 selects the time slot at index. Any other
 * mode removes the image at index from imageUris and redraws the images.
 */
package app.publish;

import android.view.View;

import com.zennerix.app.ui.publish.PublishActivity;

public final class PublishClickHandler implements View.OnClickListener {
    public final int mode;
    public final PublishActivity activity;
    public final int index;

    public PublishClickHandler(PublishActivity activity, int index, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                this.activity.selectSlot(this.index);
                return;
            }
            default: {
                // Remove the picked image at this position
                this.activity.imageUris.remove(this.index);
                this.activity.renderImages();
            }
        }
    }
}
