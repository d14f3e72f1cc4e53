// Stand-in for the ads SDK's ad request builder, which no registry here serves.
package com.google.android.gms.ads;

public class d_2 {

	/** Builds the request. */
	public b_2 a() {
		return new b_2();
	}
}
