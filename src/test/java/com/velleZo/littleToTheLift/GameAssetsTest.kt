/*
 * Checks the WebViewClient's asset interception. Paths it maps under GAME_BASE are served from the
 * APK assets, with a MIME type that follows the extension. The index page is also recorded as the
 * user's game URL and reported as UserLoadUrl. Other paths return null, so the WebView fetches
 * them itself.
 */
package com.velleZo.littleToTheLift

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GameAssetsTest {
    @Test
    fun servesMappedFilesFromAssetsAndSavesAndReportsThePage() {
        val activity = startApp()
        val page = activity.fetch(GAME_BASE + "Game/index.html")!!
        assertEquals("text/html", page.mimeType)
        assertEquals(activity.assets.open("Game/index.html").readBytes().decodeToString(), page.data.readBytes().decodeToString())
        assertEquals(GAME_BASE + "Game/index.html", activity.getUserGameUrl())
        assertEquals(1, events("UserLoadUrl").size)

        val json = activity.fetch(GAME_BASE + "Game/data.json")!!
        assertEquals("text/plain", json.mimeType)
        assertEquals("{\"level\":1}", json.data.readBytes().decodeToString())

        val image = activity.fetch(GAME_BASE + "Game/1.png")!!
        assertEquals("image/png", image.mimeType)
        // Game/1.png is served from the assets root, not from under Game/, so the mapping does not
        // copy paths one to one.
        assertArrayEquals(activity.assets.open("1.png").readBytes(), image.data.readBytes())
    }

    @Test
    fun leavesUnmappedPathsAndTheFaviconToTheNetwork() {
        val activity = startApp()
        assertNull(activity.fetch(GAME_BASE + "Game/missing.js"))
        // The favicon is left to the network, as an unmapped path is.
        assertNull(activity.fetch(GAME_BASE + "favicon.ico"))
    }
}
