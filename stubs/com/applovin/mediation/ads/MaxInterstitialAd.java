// Stand-in for the AppLovin MAX SDK's MaxInterstitialAd; see StandInAd.
package com.applovin.mediation.ads;

import android.app.Activity;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends StandInAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }
}
