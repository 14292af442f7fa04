/* Stand-in for the Facebook Audience Network SDK class of this name: an empty strip, since no native ad ever fills. */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class NativeAdScrollView extends LinearLayout {
    /**
     * Ignores manager and type and shows nothing.
     */
    public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type) {
        super(context);
    }
}
