/*
 * Checks rewarded ads after the loads stop filling. The ad loaded at start is still ready, so the
 * first request shows it and rewards the page; the reload that follows fails. Later requests then
 * show the tip, and failed loads retry on a growing delay.
 */
package com.velleZo.littleToTheLift

import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.applovin.mediation.ads.StandInAd
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class RewardedAdsTest {
    @After
    fun fillAgain() {
        StandInAd.fills = true
    }

    private fun tip(activity: MainActivity) = activity.findViewById<TextView>(R.id.tipText).visibility

    @Test
    fun videoRewardTellsThePageAndNoAdShowsTheTipForTwoSeconds() {
        val activity = startApp()
        // Set after start, so the ad already loaded still shows once, and only the reload after it
        // fails.
        StandInAd.fills = false
        activity.call("onShowVideoAD")
        assertEquals("javascript:window.videoDone()", activity.scripts.last())
        assertEquals(View.INVISIBLE, tip(activity))
        activity.call("onShowVideoAD")
        // No ready ad now, so the tip appears for two seconds instead.
        assertEquals(View.VISIBLE, tip(activity))
        Thread.sleep(2300)
        idle()
        assertEquals(View.INVISIBLE, tip(activity))
    }

    @Test
    fun moreGamesRewardTurnsThePageAndNoAdShowsTheTip() {
        val activity = startApp()
        StandInAd.fills = false
        activity.call("show_moregame_0")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertEquals("javascript:window.locationElseGame()", activity.scripts.last())
        // With no ad ready, _1 leaves the orientation as the earlier reward set it and shows the
        // tip.
        activity.call("show_moregame_1")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertEquals(View.VISIBLE, tip(activity))
    }

    @Test
    fun aShownAdLoadsAgainAndAFailedLoadRetriesAfterTwoThenFourSeconds() {
        val activity = startApp()
        StandInAd.fills = false
        // The reload after this shown ad fails at once, which is the first logged failure.
        activity.call("onShowVideoAD")
        val failures = { ShadowLog.getLogsForTag(MaxAds.LOG_TAG).count { it.msg.startsWith("reward_onAdLoadFailed") } }
        assertEquals(1, failures())
        val looper = shadowOf(Looper.getMainLooper())
        // Retries come 2000 ms after the first failure and 4000 ms after the second, so at 6000 ms
        // in all; stepping to 1 ms short and then onto each mark pins both delays exactly.
        looper.idleFor(Duration.ofMillis(1999))
        assertEquals(1, failures())
        looper.idleFor(Duration.ofMillis(1))
        assertEquals(2, failures())
        looper.idleFor(Duration.ofMillis(3999))
        assertEquals(2, failures())
        looper.idleFor(Duration.ofMillis(1))
        assertEquals(3, failures())
    }
}
