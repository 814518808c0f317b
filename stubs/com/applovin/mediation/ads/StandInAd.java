// Stand-in for what the AppLovin MAX SDK's full-screen ads share; no such class is in the SDK.
// No ad network is reached and nothing is drawn. A load fills unless a test's own call sets
// fills to false; each impression pays revenue, 0 unless a test's own call sets it. Every
// callback comes on the main thread, as the SDK calls back.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public abstract class StandInAd {
    public static boolean fills = true;
    public static double revenue = 0;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    protected MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    StandInAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        mainHandler.post(() -> {
            if (fills) {
                ready = true;
                listener.onAdLoaded(new MaxAd("StandIn", revenue));
            } else {
                listener.onAdLoadFailed(adUnitId, new MaxError("No fill"));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
        MaxAd ad = new MaxAd("StandIn", revenue);
        mainHandler.post(() -> {
            listener.onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            onShown(ad);
            listener.onAdHidden(ad);
        });
    }

    void onShown(MaxAd ad) {
    }
}
