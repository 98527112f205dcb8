/*
 * Api callback that ignores both outcomes; a success value that is not Boolean throws
 * ClassCastException.
 */
package app.data.request;

import com.zennerix.app.data.Api;

public final class EmptyCallback implements Api.Cb {
  @Override
  public final void fail(String errorText) {
  }

  @Override
  public final void ok(Object value) {
    Boolean result = (Boolean) value;
  }
}
