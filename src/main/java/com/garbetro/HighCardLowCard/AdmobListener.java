package com.garbetro.HighCardLowCard;

import android.util.Log;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;

/**
 * Logs what the ad banner's requests come to.
 */
public class AdmobListener implements AdListener {
	public void onNoAd(AdRequest request) {
		Log.i("AdmobListener", "no ad for keywords " + request.getKeywords());
	}
}
