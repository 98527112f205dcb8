/*
 * Handles the submit button of a review complaint dialog. It reads the trimmed explanation and
 * shows a toast instead of sending when it is empty. Otherwise it sends the mode, the text and the
 * review id as one ApiCallTask with id 7, and MyReviewsCallback receives the result.
 */
package app.ui.callbacks;

import android.content.DialogInterface;
import android.widget.EditText;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.MyReviewsActivity;
import com.zennerix.app.ui.my.MyReviewsCallback;
import com.google.gson.JsonObject;

import app.ui.ApiCallTask;
import app.util.ToastUtils;

/** 评价申诉对话框的“提交”：mode 为 restore（申诉恢复）或 hide（申诉隐藏），输入为申诉说明。 */
public final class ComplaintDialogListener implements DialogInterface.OnClickListener {
    public final MyReviewsActivity activity;
    public final EditText input;
    public final JsonObject review;
    public final String mode;

    public ComplaintDialogListener(MyReviewsActivity activity, EditText input, JsonObject review, String mode) {
        this.activity = activity;
        this.input = input;
        this.review = review;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String content = input.getText().toString().trim();
        if (content.isEmpty()) {
            ToastUtils.show(activity, "请填写申诉说明");
            return;
        }
        // A review without an id, or with a JSON null id, is sent with an empty string as its id
        // rather than failing here.
        String reviewId = review.has("id") && !review.get("id").isJsonNull() ? review.get("id").getAsString() : "";
        Api.run(new ApiCallTask(mode, content, reviewId, 7), new MyReviewsCallback(activity, 1));
    }
}
