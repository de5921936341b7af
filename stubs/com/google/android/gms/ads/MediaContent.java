// Stand-in for the ad SDK's MediaContent.
package com.google.android.gms.ads;

public interface MediaContent {
}
