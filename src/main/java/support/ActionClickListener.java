/*
 * Handles button clicks on the support chat screen by the action code fixed at construction: 0
 * closes the screen, 1 reloads messages, 2 sends the typed text, and any other value opens an
 * image picker.
 */
package support;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.support.SupportChatActivity;

import app.update.SingleArgApiCallTask;

import app.text.TextUtil;

public final
class ActionClickListener implements View.OnClickListener
{
  public final SupportChatActivity activity;
  public final int action;//0返回 1刷新 2发送 其他 选图

  public ActionClickListener(SupportChatActivity activity, int action)
  {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    int action = this.action;
    SupportChatActivity activity = this.activity;
    if (action == 0)
    {
      activity.finish();
    }
    else if (action == 1)
    {
      activity.loadMessages();
    }
    else if (action == 2)
    {
      String text = TextUtil.textOf(activity.input);
      // Empty input sends nothing; otherwise the field is cleared and disabled until SendCallback
      // re-enables it, putting the text back on failure.
      if (!text.isEmpty())
      {
        activity.input.setText("");
        activity.input.setEnabled(false);
        Api.run(new SingleArgApiCallTask(text, 26), new SendCallback(activity, text));
      }
    }
    else
    {
      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.setType("image/*");
      // The chosen image returns to the activity's result handler under request code 1001.
      activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), 1001);
    }
  }
}
