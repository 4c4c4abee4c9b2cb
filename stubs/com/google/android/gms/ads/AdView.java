// Stand-in for the ad service's banner: a plain View that keeps the banner's place in the layout.
// There is no ad network here, so loading draws nothing beyond the layout's background.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws nothing here, unlike the real banner.
     */
    public void loadAd(AdRequest request) {
    }
}
