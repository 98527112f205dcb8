/*
 * Outline provider that rounds the view's full bounds. It reads radius in dp and converts it to
 * pixels with the display density on each call, so a radius of 8 at density 2.5 gives 20 px.
 */
package app.ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RoundOutlineProvider extends ViewOutlineProvider {
	public final float radius;

	public RoundOutlineProvider(float radius) {
		this.radius = radius;
	}

	@Override
	public final void getOutline(View view, Outline outline) {
		float density = view.getResources().getDisplayMetrics().density;
		float r = radius * density;
		outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), r);
	}
}
