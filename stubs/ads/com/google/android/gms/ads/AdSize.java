// Stand-in for Google's mobile ads SDK (not served here): no ad is fetched or drawn.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
