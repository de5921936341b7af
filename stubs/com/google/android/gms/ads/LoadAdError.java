// Stand-in for the ad SDK's LoadAdError: why a load failed.
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /** There is no ad network here: every load fails, reported later on the main thread. */
    public static void post(Runnable report) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(report);
    }

    public static LoadAdError noFill() {
        return new LoadAdError("No fill: no ad network in this build");
    }
}
