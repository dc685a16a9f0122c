// Stand-in for the Google Mobile Ads SDK (not served here): no ad ever loads and no callback fires.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
