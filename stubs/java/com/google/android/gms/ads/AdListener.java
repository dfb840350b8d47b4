// Stand-in for Google's ad listener (an ad service): never called, since no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
