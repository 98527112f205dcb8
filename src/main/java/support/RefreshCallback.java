/*
 * Reloads the chat messages after a successful call and shows the failure text as a toast
 * otherwise; UploadResultRunnable uses it after sending an uploaded image.
 */
package support;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.support.SupportChatActivity;
import com.google.gson.JsonObject;

import app.util.ToastUtils;

public final
class RefreshCallback implements Api.Cb
{
  public final SupportChatActivity activity;

  public RefreshCallback(SupportChatActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void fail(String data)
  {
    ToastUtils.show(activity, data);
  }

  @Override
  public void ok(Object data)
  {
    JsonObject json = (JsonObject) data;
    activity.loadMessages();
  }
}
