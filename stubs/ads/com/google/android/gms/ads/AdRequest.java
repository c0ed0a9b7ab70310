// Stand-in for Google's mobile ads SDK (not served here): no ad is fetched or drawn.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
