/*
 * Completes a text send started by ActionClickListener. Either outcome re-enables the input
 * disabled there; success reloads the messages, and failure restores the unsent text and shows the
 * error.
 */
package support;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.support.SupportChatActivity;
import com.google.gson.JsonObject;

import app.util.ToastUtils;

public final
class SendCallback implements Api.Cb
{
  public final SupportChatActivity activity;
  public final String message;

  public SendCallback(SupportChatActivity activity, String message)
  {
    this.activity = activity;
    this.message = message;
  }

  @Override
  public void fail(String data)
  {
    SupportChatActivity activity = this.activity;
    activity.input.setEnabled(true);
    // Putting the message back lets the user retry without retyping it.
    activity.input.setText(message);
    ToastUtils.show(activity, data);
  }

  @Override
  public void ok(Object data)
  {
    JsonObject json = (JsonObject) data;
    SupportChatActivity activity = this.activity;
    activity.input.setEnabled(true);
    activity.loadMessages();
  }
}
