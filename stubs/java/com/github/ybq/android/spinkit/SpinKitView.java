// Stand-in for Android-SpinKit (com.github.ybq.android.spinkit): only the members this app calls,
// written from its calls. A plain indeterminate ProgressBar; the app hands it a Sprite through
// ProgressBar.setIndeterminateDrawable.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

	public SpinKitView(Context context) {
		super(context);
		setIndeterminate(true);
	}
}
