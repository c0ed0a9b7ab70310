// Stand-in for Google's mobile ads SDK (not served here): no ad is fetched or drawn.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
