/*
 * Checks the interstitials that depend on userFirstComeTime, stored in seconds: one five seconds
 * after start, then one right away on each return to the foreground. A first visit 601 seconds
 * back is past the trial and one 0 seconds back is inside it, so a return only shows an ad in the
 * first case.
 */
package com.velleZo.littleToTheLift

import android.content.Context
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class ForegroundInterstitialTest {
    private fun firstVisit(secondsAgo: Long) {
        // commit writes synchronously, so the value is in place before the next launch or resume
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("currentUnlockUrl", Context.MODE_PRIVATE).edit()
            .putLong("userFirstComeTime", System.currentTimeMillis() / 1000 - secondsAgo).commit()
    }

    /** The user leaves the app and comes back to it. */
    private fun backAndForth(app: ActivityController<MainActivity>) {
        app.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        app.restart().resume()
        idle()
    }

    @Test
    fun interstitialFiveSecondsAfterStartThenAtOnceOnReturnsOnlyPastTheTrial() {
        firstVisit(601)
        val app = launchApp()
        assertEquals(0, interstitialsShown())
        // A real sleep 300 ms past the five-second delay, then idle() to run what it posted.
        Thread.sleep(5300)
        idle()
        assertEquals(1, interstitialsShown())

        firstVisit(0)
        backAndForth(app)
        // Still inside the trial, so coming back shows nothing and the count stays at 1.
        assertEquals(1, interstitialsShown())

        firstVisit(601)
        backAndForth(app)
        assertEquals(2, interstitialsShown())
    }
}
