/*
 * Stand-in for the ad SDK: what an AdView tells about the requests it makes.
 */
package com.google.ads;

public interface AdListener {
	/** No ad came for this request. */
	void onNoAd(AdRequest request);
}
