/*
 * Handles clicks on links in chat messages. Action 0 treats text as an order id, opens
 * DetailActivity with it as the orderId extra and closes the chat; any other action appends text
 * to the input field.
 */
package support;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.support.SupportChatActivity;

public final
class OrderLinkClickListener implements View.OnClickListener
{
  public final SupportChatActivity activity;
  public final String text;
  public final int action;//0去订单 其他 插入文本

  public OrderLinkClickListener(SupportChatActivity activity, String text, int action)
  {
    this.action = action;
    this.activity = activity;
    this.text = text;
  }

  @Override
  public void onClick(View v)
  {
    int action = this.action;
    String text = this.text;
    SupportChatActivity activity = this.activity;
    if (action == 0)
    {
      Intent intent = new Intent(activity, DetailActivity.class);
      intent.putExtra("orderId", text);
      activity.startActivity(intent);
      // Finishing the chat removes it from the back stack, so leaving the order detail does not
      // return to it.
      activity.finish();
    }
    else
    {
      activity.input.getText().append(text);
    }
  }
}
