/*
 * Uploads one image URI through Api.uploadImage, using the activity as context, and returns
 * whatever that call returns. All four branches make the same call, so the index has no effect on
 * what happens. Since it is a Callable, the upload only runs when something calls call().
 */
package app.data.claim;

import android.net.Uri;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;

import java.util.concurrent.Callable;

public final class UploadImageCallable implements Callable {

    public final int index;

    public final DetailActivity activity;

    public final Uri uri;

    public UploadImageCallable(DetailActivity detailActivity, Uri uri, int i) {
        this.index = i;
        this.activity = detailActivity;
        this.uri = uri;
    }

    @Override
    public final Object call() {
        switch (this.index) {
            case 0:
                DetailActivity detailActivity = this.activity;
                return Api.uploadImage(detailActivity, this.uri);
            case 1:
                DetailActivity detailActivity2 = this.activity;
                return Api.uploadImage(detailActivity2, this.uri);
            case 2:
                DetailActivity detailActivity3 = this.activity;
                return Api.uploadImage(detailActivity3, this.uri);
            default:
                DetailActivity detailActivity4 = this.activity;
                return Api.uploadImage(detailActivity4, this.uri);
        }
    }
}
