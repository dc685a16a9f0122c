// Stand-in for the Facebook Audience Network SDK (not served here): no ad ever loads and no callback fires.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void show() {
    }
}
