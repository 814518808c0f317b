/*
 * Checks that onShowInsertAD stays silent during the first ten minutes and then shows the
 * interstitial it already holds.
 */
package com.velleZo.littleToTheLift

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InterstitialTest {
    @Test
    fun onShowInsertAdShowsAnInterstitialOnlyPastTheTenMinuteTrial() {
        val activity = startApp()
        activity.call("sdkInitDone")
        activity.call("onShowInsertAD")
        assertEquals(0, interstitialsShown())
        activity.unlockLocalStoreSharedPreferences.edit()
            .putLong("userFirstComeTime", activity.getCurrentMillis() - 601).commit()
        val ad = MaxAds.interstitialAdS.mInterstitialAd
        activity.call("onShowInsertAD")
        assertEquals(1, interstitialsShown())
        // The same object after showing means the interstitial is reloaded in place, not created
        // anew.
        assertSame(ad, MaxAds.interstitialAdS.mInterstitialAd)
    }
}
