/*
 * Lets a view accept a listener that is told its new and old width and height.
 */
package org.devio.takephoto.widget;

import android.view.View;

public interface SizeChangedNotifier {
	void setOnSizeChangedListener(Listener l);
	public interface Listener {
		void onSizeChanged(View view, int w, int h, int oldw, int oldh);
	}

}
