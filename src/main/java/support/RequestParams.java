/*
 * HashMap of request fields: the first constructor maps the given key to data, and the second
 * always uses the key "data" and ignores the activity.
 */
package support;

import com.zennerix.app.ui.support.SupportChatActivity;

import java.util.HashMap;

public final
class RequestParams extends HashMap
{
  public Object tag;

  public RequestParams(String tag, String data)
  {
    put(tag, data);
  }

  public RequestParams(SupportChatActivity activity, String data)
  {
    put("data", data);

  }
}
