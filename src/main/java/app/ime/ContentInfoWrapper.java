/*
 * Adapts a platform InputContentInfo to the InputContentSource interface, either by building one
 * from a content URI, description and link URI or by holding one passed in as Object; every
 * accessor forwards to the wrapped info.
 */
package app.ime;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/** Compat wrapper around InputContentInfo. */
public final class ContentInfoWrapper implements InputContentSource {
    public final InputContentInfo info;

    public ContentInfoWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.info = new InputContentInfo(contentUri, description, linkUri);
    }

    /**
     * An argument that is not an InputContentInfo fails here with a ClassCastException.
     */
    public ContentInfoWrapper(Object info) { this.info = (InputContentInfo) info; }

    @Override
    public final Object getInfo() { return info; }

    @Override public final Uri getContentUri() { return info.getContentUri(); }
    @Override public final void requestPermission() { info.requestPermission(); }
    @Override public final Uri getLinkUri() { return info.getLinkUri(); }
    @Override public final ClipDescription getDescription() { return info.getDescription(); }
}
