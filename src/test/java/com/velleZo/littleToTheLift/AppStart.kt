package com.velleZo.littleToTheLift

import android.view.View
import android.widget.TextView
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Starts the app on Robolectric as its users start it (see the README), playing the host's part
 * and then the page's: -Dpaths= asset paths to fetch after the loaded page, -Dcalls= request
 * names for Android_CY, each comma separated.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    companion object {
        @BeforeClass
        @JvmStatic
        fun logToStdout() {
            ShadowLog.stream = System.out
        }
    }

    @Test
    fun start() {
        val activity = startApp()
        val web = shadowOf(activity.mygameWeb)
        val urls = listOf(web.lastLoadedUrl) + list("paths").map { GAME_BASE + it }
        for (url in urls) {
            val response = activity.fetch(url)
            val body = response?.data?.readBytes()
            val shown = if (response?.mimeType?.startsWith("text") == true) body?.decodeToString() else "${body?.size} bytes"
            println("GET $url -> " + (response?.let { "${it.mimeType}\n$shown" } ?: "left to the network"))
        }
        for (name in list("calls")) {
            activity.call(name)
            println("call $name -> script: ${web.lastEvaluatedJavascript}, orientation: ${activity.requestedOrientation}")
            val tip = activity.findViewById<TextView>(R.id.tipText)
            if (tip.visibility == View.VISIBLE) println("tip: ${tip.text}")
            shadowOf(activity).nextStartedActivity?.let { println("started: ${it.action} ${it.data}") }
        }
    }

    private fun list(property: String) = System.getProperty(property, "").split(",").filter { it.isNotEmpty() }
}
