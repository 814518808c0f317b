/*
 * Hosts an HTML game in a full-screen landscape WebView, serves the game's files from the APK
 * assets, and connects the page to ads, a rate prompt, consent and vibration. onCreate first opens
 * the preferences and loads a Base64 JSON map from assets. It then installs a request interceptor
 * that answers URLs under the game host from that map, and a JavaScript bridge named Android_CY
 * whose string messages are handled on the UI thread. Preferences keep the last index page, the
 * unlocked game URL, the first-visit time in seconds and whether the store page was opened, and
 * these decide what sdkDone loads and whether interstitials may show. Ad units, the foreground
 * observer and the consent flow all start only after the AppLovin SDK finishes initializing.
 */
package com.velleZo.littleToTheLift

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

import org.json.JSONObject

class MainActivity : AppCompatActivity() {
    /**
     * Asset file name read by readGameConfig from the Game folder; config1 plays the same role for
     * readGameConfig1 under Game2.
     */
    private var config:String = "Jqvy48M"
    private var config1:String = "qPWo9Q8JI"
    /**
     * Stays true until the first process foreground event is handled, so only that first event
     * waits 5 seconds before trying an interstitial.
     */
    private var firstComein:Boolean = true
    /**
     * Set by the AppLovin consent callback in initAdsPrivate and read in sdkDone, which then asks
     * the page to show its GDPR view again.
     */
    private var needShowEUUserConsentPolicy:Boolean = false
    lateinit var mygameWeb:WebView
    private  lateinit var rateTimer: Timer
    /**
     * Preferences file opened in readGameConfig, holding UserUrl, isCanRate, userFirstComeTime and
     * currentUnlockUrl; the editor field below is replaced by a fresh edit() in each method that
     * writes through it.
     */
    lateinit var unlockLocalStoreSharedPreferences:SharedPreferences
    lateinit var unlockLocalStoreSharedPreferencesEditor:SharedPreferences.Editor
    /**
     * Maps request paths relative to the game host, such as Game/index.html, to asset file names
     * under Game; filled by readGameConfig.
     */
    private lateinit var gameConfigInfo:JSONObject
    private lateinit var gameConfigInfo1:JSONObject
    private var consentInformation: ConsentInformation? = null


    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.requestFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Landscape is only the starting orientation; the show_moregame_* and changeScreen_*
        // bridge messages switch it later.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        setContentView(R.layout.activity_main)
        // Must run before the WebView loads anything, because it opens the preferences and fills
        // gameConfigInfo, which getUserGameUrl and the interceptor use below.
        readGameConfig()
        mygameWeb = findViewById(R.id.gameView)
        mygameWeb.settings.domStorageEnabled = true
        mygameWeb.settings.databaseEnabled = true
        // JavaScript must be enabled for the page to reach the bridge, and DOM storage backs the
        // page's localStorage.
        mygameWeb.settings.javaScriptEnabled = true
        mygameWeb.settings.allowContentAccess = true
        mygameWeb.settings.allowFileAccess = true
        mygameWeb.settings.allowFileAccessFromFileURLs = true
        mygameWeb.webChromeClient = WebChromeClient()
        mygameWeb.webViewClient = WebViewClient()
        // Messages passed to sendData reach this lambda, which logs the parameter and result and
        // then moves to the UI thread, since the WebView and view calls below must run there.
        val jsBridgeSignals = JSBridge()
        jsBridgeSignals.sendData = { parameter, result ->
            Log.i("cc_log", "$parameter===>>$result")
            runOnUiThread {
                if (parameter == "onShowBannerAD") {
                    // banner ads are not shown
                } else if (parameter == "onShowInsertAD") {
                    // Interstitials are gated by the 600-second window that starts at the first
                    // visit; see isCanShowInter.
                    if (isCanShowInter()) {
                        MaxAds.interstitialAdS.showInter(this)
                    }else{
                        Log.i("cc_info","新用户没有超过体验期")
                    }
                } else if (parameter == "onChangeGdpr") {
                    //打开隐私设置
                    UserMessagingPlatform.showPrivacyOptionsForm(this) { lastError: FormError? ->
                    }
                } else if (parameter == "sdkInitDone") {
                    sdkDone()
                } else if (parameter.contains("startLocalStorage")) {
                    loadOldUserData(parameter)
                } else if (parameter.contains("currentUnlockUrl")) {
                    setUsersData(parameter)
                } else if (parameter == "goToGoogleRate") {
                    //去获取评价
                    showRateView()
                } else if (parameter == "lessRateEvent") {
                    // Confirms the feedback with a two-second tip and reports a low-rating event
                    // through firebaseAny.
                    showLessTips()
                    firebaseAny.sendFireBaseLessRateEvent()
                } else if (parameter == "onShowVideoAD") {
                    // The reward callback gets a status string: 200 tells the page the video
                    // finished through videoDone, 201 shows the two-second no-ads tip, and any
                    // other value does nothing.
                    MaxAds.rewardAds.showReward(this, {
                        runOnUiThread{
                            if (it == "200") {
                                mygameWeb.evaluateJavascript("javascript:window.videoDone()", null)
                            }
                            if (it == "201"){
                                showNoAdsTips()
                            }
                        }
                    })
                } else if (parameter == "onVibratePhone") {
                    playVibrator()
                }else if(parameter == "show_moregame_1"){
                    //“0”横屏
                    MaxAds.rewardAds.showReward(this, {
                        if (it == "200") {
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            mygameWeb.evaluateJavascript("javascript:window.locationElseGame()", null)
                        }
                        if (it == "201"){
                            showNoAdsTips()
                        }
                    })
                }else if(parameter == "show_moregame_0"){
                    //1竖屏
                    MaxAds.rewardAds.showReward(this, {
                        if (it == "200") {
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            mygameWeb.evaluateJavascript("javascript:window.locationElseGame()", null)
                        }
                        if (it == "201"){
                            showNoAdsTips()
                        }
                    })
                }else if(parameter == "changeScreen_0"){
                    // changeScreen_* switch orientation without an ad, where 0 means portrait and
                    // 1 landscape, and then call locationElseGameCom.
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    mygameWeb.evaluateJavascript("javascript:window.locationElseGameCom()", null)
                }else if(parameter == "changeScreen_1"){
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    mygameWeb.evaluateJavascript("javascript:window.locationElseGameCom()", null)
                }
            }
        }
        // Replaces the plain client set earlier, so only this interceptor handles the page's
        // requests.
        mygameWeb.webViewClient = object : WebViewClient() {
            @SuppressLint("LogNotTimber")
            override fun shouldInterceptRequest(
                view: WebView,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                var inputStream: InputStream
                var requestUrl = request?.url.toString()
                // Returning null lets the WebView fetch the icon itself instead of looking it up
                // in the map.
                if (requestUrl.contains("favicon.ico")) {
                    return null
                }
                // Each request for an index.html page is recorded, so the next launch reopens the
                // last page that was loaded; see getUserGameUrl.
                if(requestUrl.contains("/index.html")){
                    saveUserGameUrl(requestUrl)
                    firebaseAny.sendLoadUrl(requestUrl)
                    Log.i("cc_log111", requestUrl)
                }
                if (requestUrl.contains("https://assethost-demo.example/game/cleaner/")) {
                    try {
                        // strip the 44-character base URL prefix
                        var url = requestUrl.substring(44)
                        // Only %20 is decoded, so a request ending in cleaner/Game/my%20level.png
                        // becomes the key Game/my level.png.
                        url = url.replace("%20"," ")

                        // Game/1.png is served from the asset root without a map lookup.
                        if(url=="Game/1.png"){
                            inputStream = assets.open("1.png")
                            return WebResourceResponse("image/png", "UTF-8", inputStream)
                        }
                        // A path missing from the map makes getString throw, and the request then
                        // goes to the default WebView handling instead of assets.
                        var fileName = try {
                            gameConfigInfo.getString(url)
                        } catch (e: Exception) {
                            return super.shouldInterceptRequest(view, request)
                        }
                        // The type is the second dot-separated piece, so Game/index.html gives
                        // html; for names that give anything other than json or html, the
                        // substring checks below pick the type.
                        var fileEnd = url.split(".")[1]
                        inputStream = assets.open("Game/$fileName")
                        // JSON assets are read as text and cut at the first CY_INDENTI_RIN marker,
                        // and only the text before it is served; without the marker the whole text
                        // is sent.
                        if (fileEnd == "json") {
                            val txt = inputStream.bufferedReader().use {
                                it.readText()
                            }
                            val txt2 = txt.split("CY_INDENTI_RIN")[0]
                            return WebResourceResponse(
                                "text/plain",
                                "UTF-8",
                                ByteArrayInputStream(txt2.toByteArray())
                            )
                        }
                        if (fileEnd == "html") {
                            return WebResourceResponse("text/html", "UTF-8", inputStream)
                        }
                        // From here the MIME type comes from substring checks in this order, the
                        // first match wins, and anything unmatched is served as text/plain.
                        if (url.contains(".css")) {
                            return WebResourceResponse("text/css", "UTF-8", inputStream)
                        }
                        if (url.contains(".png")) {
                            return WebResourceResponse("image/png", "UTF-8", inputStream)
                        }
                        if (url.contains(".js")) {
                            return WebResourceResponse(
                                "application/x-javascript",
                                "UTF-8",
                                inputStream
                            )
                        }
                        if (url.contains(".jpg")) {
                            return WebResourceResponse("image/jpg", "UTF-8", inputStream)
                        }
                        if (url.contains(".jpeg")) {
                            return WebResourceResponse("image/jpeg", "UTF-8", inputStream)
                        }
                        if (url.contains(".ico")) {
                            return WebResourceResponse("image/png", "UTF-8", inputStream)
                        }
                        if (url.contains(".mp3")) {
                            return WebResourceResponse("audio/x-mpeg", "UTF-8", inputStream)
                        }
                        if (url.contains(".json")) {
                            return WebResourceResponse("text/plain", "UTF-8", inputStream)
                        }
                        return WebResourceResponse("text/plain", "UTF-8", inputStream)
                    } catch (e: IOException) {
                        Log.i("cc_log11:", e.toString())
                    }
                }
                return super.shouldInterceptRequest(view, request)
            }
        }
        // Registered before loadUrl so the page has the Android_CY object from its first load.
        mygameWeb.addJavascriptInterface(jsBridgeSignals, "Android_CY")
        // Reopens the last index.html recorded by saveUserGameUrl; an empty value means nothing
        // was saved yet, so the default entry page loads.
        val userGameUrl = getUserGameUrl()
        if(userGameUrl==""){
            mygameWeb.loadUrl("https://assethost-demo.example/game/cleaner/Game/index.html")
        }else {
            mygameWeb.loadUrl(userGameUrl)
        }
        initAds()
        // The result is not used here, so this call only writes the stored first-visit time to the
        // log.
        isCanShowInter()
    }
    //保存每次进来的使用题
    fun saveUserGameUrl(url: String){
        // Runs off the UI thread, so it keeps its own editor rather than the shared field.
        val userUrlEditor = unlockLocalStoreSharedPreferences.edit()
        // commit writes synchronously, so the URL is stored before the method returns.
        userUrlEditor.putString("UserUrl",url)
        userUrlEditor.commit()
    }
    //每次进来都打开一下
    fun getUserGameUrl():String{
        // A null result is turned into an empty string, which onCreate treats as no saved page.
        var userHtml = unlockLocalStoreSharedPreferences.getString("UserUrl","")
        if (userHtml == null){
            userHtml = ""
        }
        return userHtml
    }

    fun showRateView() {
        //去app-store评价
        try {
            // isCanRate is set before the store opens, which keeps initRateTimer from scheduling
            // the prompt on later launches.
            unlockLocalStoreSharedPreferencesEditor = unlockLocalStoreSharedPreferences.edit()
            unlockLocalStoreSharedPreferencesEditor.putBoolean("isCanRate", true)
            unlockLocalStoreSharedPreferencesEditor.commit()
            // The market URI opens the store listing for this package; if no activity handles it,
            // startActivity throws and the catch leaves the game as it was.
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            //do nothing...
        }
    }

    fun isCanShowInter():Boolean{
        // Defaults to 0 when no first-visit time was stored, so the difference is large and
        // interstitials are allowed.
        val firstTimeInfo = unlockLocalStoreSharedPreferences.getLong("userFirstComeTime",0)
        Log.i("cc_info","用户首次进入时间为$firstTimeInfo")
        //600就是10分钟
        if((getCurrentMillis()-firstTimeInfo)>600){
            return true
        }else{
            return false
        }
    }

    fun initRateTimer() {
        // Once showRateView has set isCanRate, no prompt is scheduled.
        val hasRated = unlockLocalStoreSharedPreferences.getBoolean("isCanRate", false)
        if (!hasRated) {
            //七分钟之后提示评价
            rateTimer = Timer("RateTimer", false)
            // Fires once after 7 × 60 × 1000 = 420,000 ms, asks the page to show its rate view,
            // then cancels the timer so its non-daemon thread ends.
            rateTimer.schedule(object : TimerTask() {
                override fun run() {
                    runOnUiThread{
                        mygameWeb.evaluateJavascript("javascript:window.showRateview()", null)
                    }
                    rateTimer.cancel()
                }
            }, 7 * 60 * 1000L)
        }
    }
    fun initAdsPrivate(){
        // Runs the AppLovin consent flow for an existing user; a null error sets the flag read by
        // sdkDone and opens the page's GDPR view at once.
        val cmpService = AppLovinSdk.getInstance(this).cmpService
        cmpService.showCmpForExistingUser(this) { error ->
            Log.i("initAdsPrivate",error.toString())
            if(error==null){
                needShowEUUserConsentPolicy = true
                mygameWeb.evaluateJavascript("javascript:window.showGdpr()", null)
            }
        }
    }

    fun showNoAdsTips(){
        // Only toggles visibility, so it shows whatever text tipText holds; showLessTips puts the
        // no-ads text back after its own tip.
        val tipsTextView = findViewById<TextView>(R.id.tipText)
        tipsTextView.visibility = View.VISIBLE
        var textTipsTimer = Timer()
        // Hides the tip again after 2000 ms; each call starts its own timer, ended once it has run.
        textTipsTimer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    tipsTextView.visibility = View.INVISIBLE
                }
                textTipsTimer.cancel()
            }
        }, 2000L)
    }
    fun showLessTips(){
        val tipsTextView = findViewById<TextView>(R.id.tipText)
        // The text is changed only for this tip; the timer restores the no-ads text as it hides
        // the view.
        tipsTextView.text = "Success FeedBack"
        tipsTextView.visibility = View.VISIBLE
        var textTipsTimer = Timer()
        textTipsTimer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    tipsTextView.text = "No Ads,please wait..."
                    tipsTextView.visibility = View.INVISIBLE
                }
                textTipsTimer.cancel()
            }
        }, 2000L)
    }

    fun initAds(){
        // Everything inside the callback runs only after the SDK reports it is ready, so ad units
        // exist before the foreground observer asks for an interstitial.
        val appLovinSdk = AppLovinSdk.getInstance( AppLovinSdkSettings(this) , this)
        appLovinSdk.mediationProvider = AppLovinMediationProvider.MAX
        appLovinSdk.initializeSdk {
            // AppLovin SDK is initialized, start loading ads
            Log.i("cc_log","initializeSdk__$it")
            initIntersAd()
            initReward()
            initLifeCycle()
            initAdsPrivate()
        }
    }


    fun initLifeCycle(){
        // Watches the whole process, so ON_START fires when the app returns to the foreground; an
        // observer added after start also receives a catch-up ON_START right away.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            private fun onAppForeground() {
                Log.i("onAppForeground","1111")
                runOnUiThread{
                    // The first foreground event waits 5000 ms before trying an interstitial,
                    // later ones try at once, and both are gated by isCanShowInter.
                    if(firstComein){
                        var firstTimer = Timer()
                        firstTimer.schedule(object : TimerTask() {
                            override fun run() {
                                runOnUiThread {
                                    if (isCanShowInter()) {
                                        MaxAds.interstitialAdS.showInter(this@MainActivity)
                                    }else{
                                        Log.i("cc_info","新用户没有超过体验期")
                                    }
                                }
                            }
                        }, 5000L)
                        // Cleared right after scheduling so that later foreground events take the
                        // immediate branch.
                        firstComein = false
                    }else {
                        if (isCanShowInter()) {
                            MaxAds.interstitialAdS.showInter(this@MainActivity)
                        }else{
                            Log.i("cc_info","新用户没有超过体验期")
                        }
                    }
                }
            }
        })
    }

    fun sdkDone(){
        // Runs when the page reports sdkInitDone; a stored currentUnlockUrl marks a returning
        // player, who gets the GDPR view if the consent flag is set and then that URL.
        initRateTimer()
        val userUrl = unlockLocalStoreSharedPreferences.getString("currentUnlockUrl", "")
        if (userUrl != null && userUrl!="") {
            Log.i("cc_log112", userUrl)
            if(needShowEUUserConsentPolicy) {
                mygameWeb.evaluateJavascript("javascript:window.showGdpr()", null)
            }
            // JSONObject.quote wraps the URL in double quotes and escapes it, which makes it a
            // valid JavaScript string argument.
            mygameWeb.evaluateJavascript("javascript:window.loadWebGame(${JSONObject.quote(userUrl)})", null)
        }else{
            // Without a stored URL, the current time in seconds becomes userFirstComeTime, which
            // starts the 600-second window of isCanShowInter, and the page is asked to adjust its
            // local storage.
            Log.i("cc_info",getCurrentMillis().toString())
            unlockLocalStoreSharedPreferencesEditor = unlockLocalStoreSharedPreferences.edit()
            unlockLocalStoreSharedPreferencesEditor.putLong("userFirstComeTime",getCurrentMillis())
            unlockLocalStoreSharedPreferencesEditor.commit()
            mygameWeb.evaluateJavascript("javascript:window.adjustLocalStorage()", null)
        }
    }

    fun getCurrentMillis():Long {
        // Returns whole seconds since the epoch, the millisecond time divided by 1000, which is
        // the unit isCanShowInter compares.
        return Date().time/1000;
    }


    fun loadOldUserData(data:String){
        Log.i("cc_log11",data)
        unlockLocalStoreSharedPreferencesEditor = unlockLocalStoreSharedPreferences.edit()
        // startLocalStorage$Game/level2.html splits into two parts, so Game/level2.html is stored
        // and loaded; with no $ or more than one, the page gets loadWebGame('').
        val infoArray = data.split("$")
        if (infoArray.size==2) {
            val unlockUrl = infoArray[1]
            unlockLocalStoreSharedPreferencesEditor.putString("currentUnlockUrl",unlockUrl)
            unlockLocalStoreSharedPreferencesEditor.commit()
            mygameWeb.evaluateJavascript("javascript:window.loadWebGame(${JSONObject.quote(unlockUrl)})", null)
        } else{
            mygameWeb.evaluateJavascript("javascript:window.loadWebGame('')", null)
        }


        unlockLocalStoreSharedPreferencesEditor.commit()
    }

    fun setUsersData(data:String){

        unlockLocalStoreSharedPreferencesEditor =  unlockLocalStoreSharedPreferences.edit()
        // Uses the same split as loadOldUserData, but the URL is only stored for the next sdkDone
        // and is not loaded.
        val infoArray = data.split("$")
        if (infoArray.size==2) {
            val unlockUrl = infoArray[1]
            unlockLocalStoreSharedPreferencesEditor.putString("currentUnlockUrl",unlockUrl)
            unlockLocalStoreSharedPreferencesEditor.commit()
        }
        unlockLocalStoreSharedPreferencesEditor.commit()

    }

    fun playVibrator() {
        // On API 31 and above the default vibrator comes from VibratorManager, and older versions
        // use the Vibrator service directly; either way it vibrates for 100 ms.
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager =
                getSystemService(VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            getSystemService(VIBRATOR_SERVICE) as Vibrator
        }
        vibrator.vibrate(100)
    }

    @OptIn(ExperimentalEncodingApi::class)
    fun readGameConfig(){
        // Opened first because getUserGameUrl and the interceptor read these preferences right
        // after onCreate calls this method.
        unlockLocalStoreSharedPreferences = getSharedPreferences("currentUnlockUrl",Activity.MODE_PRIVATE)
        Log.i("cc_log","Game/"+config)
        // The asset holds Base64 text that decodes to the JSON path-to-file map; a missing asset
        // or bad Base64 or JSON throws out of onCreate.
        val inputStream = assets.open("Game/"+config)
        val inputString = inputStream.bufferedReader().use {
            it.readText()
        }
        Log.i("cc_log",Base64.Default.decode(inputString).decodeToString())
        gameConfigInfo = JSONObject(Base64.Default.decode(inputString).decodeToString())
    }

    @OptIn(ExperimentalEncodingApi::class)
    fun readGameConfig1(){
        // Decodes like readGameConfig but reads the Game2 folder into gameConfigInfo1, and it does
        // not open the preferences.
        val inputStream = assets.open("Game2/" + config1)
        val inputString = inputStream.bufferedReader().use {
            it.readText()
        }
        Log.i("cc_log",Base64.Default.decode(inputString).decodeToString())
        gameConfigInfo1 = JSONObject(Base64.Default.decode(inputString).decodeToString())
    }

    fun initIntersAd(){
        // Hands this activity to MaxAds to prepare interstitials; it is called from the SDK
        // initialization callback.
        MaxAds.interstitialAdS.initInter(this)
    }

    fun initReward(){
        MaxAds.rewardAds.initReward(this)
    }
}
