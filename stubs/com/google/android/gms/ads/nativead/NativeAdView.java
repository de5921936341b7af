// Stand-in for the ad SDK's native ad view: it holds the asset views that the app assigns.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View headline, body, icon, callToAction, store;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView view) {
    }

    public void setHeadlineView(View view) {
        headline = view;
    }

    public void setBodyView(View view) {
        body = view;
    }

    public void setIconView(View view) {
        icon = view;
    }

    public void setCallToActionView(View view) {
        callToAction = view;
    }

    public void setStoreView(View view) {
        store = view;
    }

    public View getHeadlineView() {
        return headline;
    }

    public View getBodyView() {
        return body;
    }

    public View getIconView() {
        return icon;
    }

    public View getCallToActionView() {
        return callToAction;
    }

    public View getStoreView() {
        return store;
    }

    /**
     * Does nothing here, whereas the SDK's view binds the ad to its asset views to track clicks
     * and impressions.
     */
    public void setNativeAd(NativeAd ad) {
    }
}
