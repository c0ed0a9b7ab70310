// Stand-in for Google's mobile ads SDK (not served here): no ad is fetched or drawn.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A plain, empty view where the banner would be. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
