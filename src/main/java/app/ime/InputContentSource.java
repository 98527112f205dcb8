package app.ime;

import android.content.ClipDescription;
import android.net.Uri;

/** The content an IME commits: its URI, description and link, with read permission on request. */
public interface InputContentSource {
    Object getInfo();

    Uri getContentUri();

    void requestPermission();

    Uri getLinkUri();

    ClipDescription getDescription();
}
