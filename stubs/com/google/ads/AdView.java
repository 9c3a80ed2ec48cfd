/*
 * Stand-in for the ad SDK: the banner view that the start screen inflates. There is no ad network
 * here, so every request is answered at once: no ad came for it.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null) listener.onNoAd(request);
	}
}
