/*
 * Sets the support chat title and, when a status view exists, a status line driven by the server's
 * online flag. A failure and a false or missing flag both show the leave-a-message text in one
 * colour, while an online reply shows the welcome text in another.
 */
package support;

import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.support.SupportChatActivity;
import com.google.gson.JsonObject;

public final
class OnlineStatusCallback implements Api.Cb
{
  public final SupportChatActivity activity;

  public OnlineStatusCallback(SupportChatActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void fail(String message)
  {
    SupportChatActivity activity = this.activity;
    activity.titleView.setText("平台客服");
    if (activity.statusView != null)
    {
      activity.statusView.setText("留言后会尽快回复");
      activity.statusView.setTextColor(0xFF5F677A);
    }
  }

  @Override
  public void ok(Object data)
  {
    JsonObject json = (JsonObject) data;
    boolean online = false;


    // A reply without an online key counts as offline.
    if (json.has("online"))
      online = json.get("online").getAsBoolean();


    SupportChatActivity activity = this.activity;
    activity.titleView.setText("平台客服");
    if (activity.statusView != null)
    {
      activity.statusView.setText(online ? "在线 · 欢迎咨询" : "留言后会尽快回复");
      activity.statusView.setTextColor(online ? 0xFF009E7E : 0xFF5F677A);

    }
  }
}
