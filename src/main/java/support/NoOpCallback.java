/*
 * Ignores both success and failure, for calls whose result is not needed.
 */
package support;

import com.zennerix.app.data.Api;

public final
class NoOpCallback implements Api.Cb
{
  @Override
  public void fail(String data)
  {
  }

  @Override
  public void ok(Object data)
  {
  }
}
