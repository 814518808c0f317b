/*
 * Sends each request name the page uses through Android_CY and checks its effect on the unlock
 * preferences, evaluated scripts, orientation, started activities, the tip view, the vibrator and
 * the privacy form. An argument follows a dollar sign, as in startLocalStorage$level7, or an
 * underscore suffix, as in changeScreen_0.
 */
package com.velleZo.littleToTheLift

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class BridgeTest {
    /**
     * Compared with the count taken just before a call, not with a fixed number, because the
     * process may already hold RateTimer threads from earlier starts.
     */
    private fun rateTimers() = Thread.getAllStackTraces().keys.count { it.name == "RateTimer" && it.isAlive }

    private fun prefs(activity: MainActivity) = activity.unlockLocalStoreSharedPreferences

    @Test
    fun sdkInitDoneRecordsANewUserAndSchedulesTheRatePrompt() {
        val activity = startApp()
        val timers = rateTimers()
        activity.call("sdkInitDone")
        // The delta of 1.0 lets the clock move one unit between the call and this read.
        assertEquals(activity.getCurrentMillis().toDouble(), prefs(activity).getLong("userFirstComeTime", 0).toDouble(), 1.0)
        assertEquals("javascript:window.adjustLocalStorage()", activity.scripts.last())
        assertEquals(timers + 1, rateTimers())
    }

    @Test
    fun startLocalStorageStoresAndLoadsTheUnlockUrlOrLoadsNothingWhenMalformed() {
        val activity = startApp()
        // The backslash escapes the Kotlin template, so the bridge receives a literal dollar sign
        // before the argument.
        activity.call("startLocalStorage\$level7")
        assertEquals("level7", prefs(activity).getString("currentUnlockUrl", null))
        assertEquals("javascript:window.loadWebGame(\"level7\")", activity.scripts.last())
        // With no dollar-sign argument, nothing is stored and the page is told to load an empty
        // single-quoted string.
        activity.call("startLocalStorage")
        assertEquals("javascript:window.loadWebGame('')", activity.scripts.last())
    }

    @Test
    fun currentUnlockUrlOnlyStoresTheUrl() {
        val activity = startApp()
        val scripts = activity.scripts.size
        activity.call("currentUnlockUrl\$level9")
        assertEquals("level9", prefs(activity).getString("currentUnlockUrl", null))
        // An unchanged script count shows that currentUnlockUrl only writes the preference and
        // never calls into the page.
        assertEquals(scripts, activity.scripts.size)
    }

    @Test
    fun changeScreenTurnsThePageAndTellsIt() {
        val activity = startApp()
        // Suffix 0 turns the page to portrait and 1 to landscape; only the portrait turn is
        // checked for the locationElseGameCom notice.
        activity.call("changeScreen_0")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertEquals("javascript:window.locationElseGameCom()", activity.scripts.last())
        activity.call("changeScreen_1")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
    }

    @Test
    fun goToGoogleRateOpensTheStoreAndStopsFurtherPrompts() {
        val activity = startApp()
        activity.call("goToGoogleRate")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("market://details?id=com.velleZo.littleToTheLift"), intent.data)
        // isCanRate set to true is what blocks later prompts: the sdkInitDone below starts no new
        // RateTimer.
        assertTrue(prefs(activity).getBoolean("isCanRate", false))
        val timers = rateTimers()
        activity.call("sdkInitDone")
        assertEquals(timers, rateTimers())
    }

    @Test
    fun lessRateEventShowsTheFeedbackTipForTwoSecondsAndReportsIt() {
        val activity = startApp()
        val tip = activity.findViewById<TextView>(R.id.tipText)
        activity.call("lessRateEvent")
        assertEquals("Success FeedBack", tip.text.toString())
        assertEquals(View.VISIBLE, tip.visibility)
        assertEquals(1, events("lessRateEvent").size)
        // This is a real sleep, not looper time, so the test expects the hide to follow the wall
        // clock; the 300 ms beyond two seconds is margin, and idle() runs whatever was posted to
        // the main thread.
        Thread.sleep(2300)
        idle()
        assertEquals(View.INVISIBLE, tip.visibility)
        // When hidden, the tip gets back the text it held before the feedback message.
        assertEquals("No Ads,please wait...", tip.text.toString())
    }

    @Test
    fun onVibratePhoneVibratesFor100ms() {
        val activity = startApp()
        activity.call("onVibratePhone")
        val vibrator = activity.getSystemService(Vibrator::class.java)
        assertEquals(100L, shadowOf(vibrator).milliseconds)
    }

    @Test
    fun onChangeGdprShowsThePrivacyOptionsForm() {
        val activity = startApp()
        activity.call("onChangeGdpr")
        // List equality shows the privacy options form was shown exactly once.
        assertEquals(listOf("privacy options form shown"), ShadowLog.getLogsForTag("UserMessagingPlatform").map { it.msg })
    }

    @Test
    fun callWithBackDispatchesLikeCall() {
        val activity = startApp()
        (shadowOf(activity.mygameWeb).getJavascriptInterface("Android_CY") as JSBridge).callWithBack("changeScreen_0", "done")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
    }
}
