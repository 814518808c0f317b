/*
 * Checks what start sets up: the application class, landscape full screen, the game page and the
 * Android_CY bridge. It also checks that a requested index URL is reopened on the next start, and
 * how consent comes before a stored game.
 */
package com.velleZo.littleToTheLift

import android.content.pm.ActivityInfo
import android.view.WindowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startsFullScreenInLandscapeWithTheGamePageAndTheBridge() {
        val activity = startApp()
        assertTrue(RuntimeEnvironment.getApplication() is MyApplication)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        // FLAG_FULLSCREEN is one bit of the window flags, so a nonzero masked value means the flag
        // is set.
        assertNotEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
        assertEquals(GAME_BASE + "Game/index.html", shadowOf(activity.mygameWeb).lastLoadedUrl)
        assertTrue(shadowOf(activity.mygameWeb).getJavascriptInterface("Android_CY") is JSBridge)
    }

    @Test
    fun reopensTheLastIndexPageRequestedOnTheNextStart() {
        val url = GAME_BASE + "Game/index.html?level=3"
        // The fetch records the index URL with its query, and the second startApp in the same
        // process loads it.
        startApp().fetch(url)
        assertEquals(url, shadowOf(startApp().mygameWeb).lastLoadedUrl)
    }

    @Test
    fun consentOnStartTellsThePageAndRunsAgainBeforeAReturningUsersGame() {
        val activity = startApp()
        val showGdpr = "javascript:window.showGdpr()"
        // At start the page is told only to show consent, nothing else.
        assertEquals(listOf(showGdpr), activity.scripts)
        activity.call("currentUnlockUrl\$level3")
        activity.call("sdkInitDone")
        // With an unlock URL stored, sdkInitDone shows consent again and then loads that level,
        // not the adjustLocalStorage seen without one.
        assertEquals(listOf(showGdpr, showGdpr, "javascript:window.loadWebGame(\"level3\")"), activity.scripts)
    }
}
