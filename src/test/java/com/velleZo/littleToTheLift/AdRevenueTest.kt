/*
 * Checks how rewarded-video revenue is reported: each impression logs Ad_Impression_Revenue, while
 * the amounts add up in TaichiTroasCache until the sum passes a cent, which logs one
 * Total_Ads_Revenue_001 event and zeroes the cache.
 */
package com.velleZo.littleToTheLift

import com.applovin.mediation.ads.StandInAd
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdRevenueTest {
    @Test
    fun revenueIsCachedBelowOneCentThenLoggedAsTotalAndReset() {
        val activity = startApp()
        // StandInAd reads revenue at showAd, so setting it after start still prices every
        // impression at 0.004: the sum goes 0.004, 0.008, then 0.012, past a cent.
        StandInAd.revenue = 0.004
        activity.call("onShowVideoAD")
        activity.call("onShowVideoAD")
        assertEquals(0.008f, firebaseAny.taichiPref.getFloat("TaichiTroasCache", -1f), 1e-6f)
        assertEquals(0, events("Total_Ads_Revenue_001").size)
        activity.call("onShowVideoAD")
        assertEquals(3, events("Ad_Impression_Revenue").size)
        assertEquals(1, events("Total_Ads_Revenue_001").size)
        // Exactly 0 rather than the -1 default shows the cache is overwritten with zero, not
        // removed.
        assertEquals(0f, firebaseAny.taichiPref.getFloat("TaichiTroasCache", -1f), 0f)
    }
}
