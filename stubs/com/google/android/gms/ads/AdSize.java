// Stand-in for the ad SDK's AdSize: an adaptive banner width in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    final int width;

    AdSize(int width) {
        this.width = width;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }
}
