package com.cynonex.voip.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The view an app gives a call to show its video.
 */
public class EVVideoView extends SurfaceView {

	public EVVideoView(Context context) {
		super(context);
	}

	/**
	 * The two-argument constructor lets the view be declared in a layout file.
	 */
	public EVVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
