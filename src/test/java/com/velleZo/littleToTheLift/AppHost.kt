package com.velleZo.littleToTheLift

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowWebView

// The Android host's part, played on Robolectric, for the start (AppStart) and the tests alike.

const val GAME_BASE = "https://assethost-demo.example/game/cleaner/"

private var processStarted: Application? = null

/**
 * Starts MainActivity as Android does; the first start in a process creates the providers that
 * the manifest declares before it.
 */
fun launchApp(): ActivityController<MainActivity> {
    val app = RuntimeEnvironment.getApplication()
    if (processStarted !== app) {
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        info.providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
        processStarted = app
    }
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    idle()
    return controller
}

fun startApp(): MainActivity = launchApp().get()

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun interstitialsShown() = ShadowLog.getLogsForTag(MaxAds.LOG_TAG).count { it.msg == "onAdDisplayed" }

/** The events that the Firebase Analytics stand-in logged under this name. */
fun events(name: String) = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }.filter { it.startsWith("$name ") }

/** Sends a request name to the bridge that the page sees as Android_CY, as the page does. */
fun MainActivity.call(requestName: String) {
    (shadowOf(mygameWeb).getJavascriptInterface("Android_CY") as JSBridge).call(requestName)
    idle()
}

/** Every script the activity evaluated in the page, in order. */
val MainActivity.scripts: List<String>
    get() = (shadowOf(mygameWeb) as RecordingWebView).scripts

/** Asks the app's WebViewClient for a URL, as the WebView does for each request. */
fun MainActivity.fetch(url: String): WebResourceResponse? =
    shadowOf(mygameWeb).webViewClient.shouldInterceptRequest(mygameWeb, object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    })

/** Robolectric's WebView, keeping every script evaluated rather than only the last. */
@Implements(WebView::class)
class RecordingWebView : ShadowWebView() {
    val scripts = mutableListOf<String>()

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        scripts += script
        super.evaluateJavascript(script, callback)
    }
}
