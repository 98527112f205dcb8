/*
 * Turns the server's chat history reply into SupportMsg items and replaces the activity's list
 * with them. It scrolls to the newest item when the count grew, stores the count in msgCount, and
 * then fires DataFetchTask(5), whose result is ignored. A failure shows the error view only while
 * no messages have been loaded.
 */
package support;

import app.shop.handlers.DataFetchTask;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.SupportMsg;
import com.zennerix.app.ui.support.SupportChatActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public final
class HistoryCallback implements Api.Cb
{
  public final SupportChatActivity activity;

  public HistoryCallback(SupportChatActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void fail(String data)
  {
    SupportChatActivity activity = this.activity;
    if (activity.msgCount == 0)
      SupportChatActivity.showError(activity, true, data);
  }

  @Override
  public void ok(Object data)
  {
    JsonObject json = (JsonObject) data;

    SupportChatActivity activity = this.activity;

    ArrayList<SupportMsg> msgs = new ArrayList<>();
    // A missing or malformed session or msgs entry yields an empty list, which still replaces the
    // current items.
    if (json != null && json.has("session") && json.get("session").isJsonObject())
    {
      JsonObject s = json.getAsJsonObject("session");
      JsonArray arr;
      if (s.has("msgs") && s.get("msgs").isJsonArray())
        arr = s.getAsJsonArray("msgs");
      else arr = null;

      if (arr != null)
      {
        for (JsonElement e : arr)
        {
          if (!e.isJsonObject())
            continue;

          JsonObject m = e.getAsJsonObject();
          SupportMsg msg = new SupportMsg();

          // Absent or JSON-null fields fall back to empty strings, type "text" and timestamp 0.
          msg.from = (m.has("from") && !m.get("from").isJsonNull()) ? m.get("from").getAsString() : "";
          msg.role = (m.has("role") && !m.get("role").isJsonNull()) ? m.get("role").getAsString() : "";
          msg.type = (m.has("type") && !m.get("type").isJsonNull()) ? m.get("type").getAsString() : "text";
          msg.text = (m.has("text") && !m.get("text").isJsonNull()) ? m.get("text").getAsString() : "";
          msg.url = (m.has("url") && !m.get("url").isJsonNull()) ? m.get("url").getAsString() : "";
          msg.ts = (m.has("ts") && !m.get("ts").isJsonNull()) ? m.get("ts").getAsLong() : 0;

          // Any role other than admin or system, including an empty one, counts as the user's own
          // message.
          msg.mine = !("admin".equals(msg.role)) && !("system".equals(msg.role));
          msgs.add(msg);
        }
      }
    }

    activity.adapter.replaceItems(msgs);
    int count = msgs.size();
    SupportChatActivity.showError(activity, false, null);

    // Scrolls only when messages were added; for example, 12 before and 14 now scrolls to position
    // 13.
    if (count > activity.msgCount)
      activity.messageList.scrollToPosition(count - 1);

    activity.msgCount = count;

    Api.run(new DataFetchTask(5), new NoOpCallback());
  }
}
