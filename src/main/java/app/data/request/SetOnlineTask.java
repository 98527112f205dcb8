package app.data.request;

import com.zennerix.app.data.Api;

import java.util.concurrent.Callable;

// Switches the worker online or offline; with a face token, going online uses the face variant.
public final class SetOnlineTask implements Callable {
  public final boolean online; public final String faceToken; public final double confidence; public final boolean liveness;
  public SetOnlineTask(boolean online, String faceToken, double confidence, boolean liveness) {
    this.online = online; this.faceToken = faceToken; this.confidence = confidence; this.liveness = liveness;
  }
  @Override
  public Object call() {
    boolean result;
    // The face variant applies only when going online with a token; otherwise confidence and
    // liveness are ignored.
    if (this.online && this.faceToken != null) result = Api.setOnlineFace(faceToken, confidence, liveness); else result = Api.setOnline(this.online); return result;
  }
}
