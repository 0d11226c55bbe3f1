// Stand-in for the Google Mobile Ads SDK (play-services-ads 20+, not served here): a native ad's media.
package com.google.android.gms.ads;

public interface MediaContent {

    float getAspectRatio();
}
