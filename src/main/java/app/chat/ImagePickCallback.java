/*
 * Receives the image picked by the user and, with an uploading toast, starts an ApiTask with code
 * 8 and the Uri. A null Uri, as returned when the picker is cancelled, does nothing. The task's
 * result goes to SendCallback, which sends it into the chat as an image message.
 */
package app.chat;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.messages.ChatActivity;

import app.ui.ApiTask;
import app.util.ToastUtils;

public final class ImagePickCallback implements ActivityResultCallback {

    public final ChatActivity activity;

    public ImagePickCallback(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        Uri uri = (Uri) obj;
        int ignored = ChatActivity.ZERO;
        ChatActivity chatActivity = this.activity;
        if (uri != null) {
            ToastUtils.showToast(chatActivity, "上传中…");
            Api.run(new ApiTask(8, chatActivity, uri), new SendCallback(chatActivity));
        }
    }
}
