/*
 * Holds the container, avatar and message text views of one chat row; the constructor leaves these
 * fields unset for the caller to fill.
 */
package support;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import recycler.BaseViewHolder;

public final
class ChatViewHolder extends BaseViewHolder
{
  public LinearLayout container;

  public ImageView avatar;
  public TextView messageText;

  public ChatViewHolder(View itemView)
  {
    super(itemView);
  }
}
