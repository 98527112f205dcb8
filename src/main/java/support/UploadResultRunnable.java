/*
 * Reports an image upload back to the chat screen and always re-enables the input. With action 0
 * the url field holds a message to show; otherwise a null url shows an upload failure, and a
 * non-null url is sent through SingleArgApiCallTask(url, 27) with RefreshCallback reloading the
 * list.
 */
package support;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.support.SupportChatActivity;

import app.update.SingleArgApiCallTask;

import app.util.ToastUtils;

public final
class UploadResultRunnable implements Runnable
{
  public final SupportChatActivity activity;
  public final String url;
  public final int action;//0提示消息 其他 发送上传的图片

  public UploadResultRunnable(SupportChatActivity activity, String url, int action)
  {
    this.action = action;
    this.activity = activity;
    this.url = url;
  }

  @Override
  public void run()
  {
    int action = this.action;
    String url = this.url;
    SupportChatActivity activity = this.activity;
    if (action == 0)
    {
      activity.input.setEnabled(true);
      ToastUtils.show(activity, url);
    }
    else
    {
      activity.input.setEnabled(true);
      if (url == null)
        ToastUtils.show(activity, "上传失败");
      else
        Api.run(new SingleArgApiCallTask(url, 27), new RefreshCallback(activity));

    }
  }
}
