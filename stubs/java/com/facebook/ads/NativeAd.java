// Stand-in for the Facebook Audience Network SDK (not served here): no ad ever loads and no callback fires.
package com.facebook.ads;

public class NativeAd {
    public enum MediaCacheFlag {
        ALL
    }
}
