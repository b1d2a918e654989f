/*
 * Stand-in for the ad SDK's ad request (an outside ad service, not rebuilt here). It carries
 * nothing, since the stand-in AdView loads no ad.
 */
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
