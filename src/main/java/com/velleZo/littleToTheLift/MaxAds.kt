/*
 * Runs one interstitial ad and one rewarded ad through AppLovin MAX, each held in its own
 * singleton object with its ad instance and retry counter. Each init method creates the ad,
 * attaches a listener and starts the first load. The listeners reload after an ad is hidden or
 * fails to display, and retry failed loads with exponential backoff. Revenue from every paid
 * impression is passed to firebaseAny.sendFireBaseEvent. The show methods display an ad only when
 * it is ready, and the rewarded path reports to its caller with "200" for a reward and "201" for
 * failure.
 */
package com.velleZo.littleToTheLift

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class MaxAds {
    companion object{
        const val LOG_TAG = "AppOpenAdManager"
        /**
         * Set true by the interstitial onAdLoaded and checked by showInter before it shows an ad.
         */
        var interstitialAdState=false
        var rewardAdState=false
    }
    object interstitialAdS{
        var mInterstitialAd: MaxInterstitialAd? = null
        /**
         * Counts consecutive failed loads and sets the backoff delay; onAdLoaded resets it.
         */
        private var retryAttempt = 0.0
        var currentContext:Context? = null
        //Interstitial ad initialization method
        fun initInter(context: Activity) {
            // Each call replaces the shared ad with a new one bound to the given activity.
            mInterstitialAd = MaxInterstitialAd( "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID", context)
            mInterstitialAd!!.setListener(object : MaxAdListener {
                override fun onAdLoaded(ad: MaxAd) {
                    Log.i(LOG_TAG, "onAdLoaded__" + ad.networkName)
                    Log.i(LOG_TAG, "onAdLoaded__$ad")
                    interstitialAdState = true
                    // Resetting here makes the next failure start again at the shortest delay.
                    retryAttempt = 0.0
                }
                override fun onAdDisplayed(ad: MaxAd) {
                    Log.i(LOG_TAG, "onAdDisplayed")
                }
                override fun onAdHidden(ad: MaxAd) {
                    Log.i(LOG_TAG, "onAdHidden")
                    // Loads the next ad right after dismissal so a later showInter finds one
                    // ready.
                    mInterstitialAd!!.loadAd()
                }
                override fun onAdClicked(ad: MaxAd) {
                    Log.i(LOG_TAG, "onAdClicked")
                }
                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    Log.i(LOG_TAG, "onAdLoadFailed")
                    Log.i(LOG_TAG, adUnitId)
                    Log.i(LOG_TAG, error.message.toString())
                    // The delay is 2^min(6, attempts) seconds: the first failure waits 2 s, the
                    // third waits 8 s, and from the sixth failure on the wait stays at 64 s.
                    retryAttempt++
                    val delayMillis =TimeUnit.SECONDS.toMillis(
                        2.0.pow(min(6.0, retryAttempt)).toLong()
                    )
                    // Handler() uses the looper of the thread that runs this callback.
                    Handler().postDelayed(
                        { mInterstitialAd!!.loadAd() },
                        delayMillis
                    )
                }
                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                    Log.i(LOG_TAG, "onAdDisplayFailed")
                    mInterstitialAd!!.loadAd()
                }
            })
                 // Each impression's revenue goes to the Firebase revenue accumulator.
                 mInterstitialAd!!.setRevenueListener {
                         ad ->
                     firebaseAny.sendFireBaseEvent(ad.revenue)
                }
            mInterstitialAd!!.loadAd()
        }
        //Interstitial ad display method
        fun showInter(currentActivity: Activity){
            // Shows only after at least one successful load and only when the SDK reports the ad
            // ready; otherwise nothing is shown and no load is started here.
            if (interstitialAdState ){
                if (mInterstitialAd!!.isReady()){
                    mInterstitialAd?.showAd()
                }
            }
            // Creates the ad only if none exists yet; an existing one reloads itself from its
            // listener after each show or failure.
            if (mInterstitialAd == null) initInter(currentActivity)
        }
    }
    object rewardAds{
        private var rewardedAd: MaxRewardedAd? = null
        private var retryAttempt = 0.0
        /**
         * showReward must set this before the listener calls it.
         */
        private  lateinit var callBackIns:(String)->Unit
        fun initReward(context: Activity) {
            rewardedAd = MaxRewardedAd.getInstance( "YOUR_MAX_REWARDED_AD_UNIT_ID", context);
            rewardedAd!!.setListener(object : MaxRewardedAdListener {
                override fun onRewardedVideoStarted(ad: MaxAd) {}
                override fun onRewardedVideoCompleted(ad: MaxAd) {}
                override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                    // "200" tells the caller the reward was earned.
                    callBackIns("200")
                }
                override fun onAdLoaded(ad: MaxAd) {
                    Log.i(LOG_TAG, "onAdLoadedreward__" + ad.networkName)
                    Log.i(LOG_TAG, "onAdLoadedreward__$ad")
                    retryAttempt = 0.0
                }
                override fun onAdDisplayed(ad: MaxAd) {}
                override fun onAdHidden(ad: MaxAd) {
                    rewardedAd!!.loadAd()
                }
                override fun onAdClicked(ad: MaxAd) {}
                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    Log.i(LOG_TAG, "reward" + adUnitId);
                    Log.i(LOG_TAG, "reward_onAdLoadFailed" + error.message);
                    retryAttempt++
                    val delayMillis =TimeUnit.SECONDS.toMillis(
                        2.0.pow(min(6.0, retryAttempt)).toLong()
                    )
                    Handler().postDelayed(
                        { rewardedAd!!.loadAd() },
                        delayMillis
                    )
                }
                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                    rewardedAd!!.loadAd()
                    // Starts a fresh load, then reports "201" to the callback stored by the last
                    // showReward.
                    callBackIns("201")
                }
            })
            //Add a listener to listen for data callbacks with advertising revenue.
            rewardedAd!!.setRevenueListener {
                    ad ->
                firebaseAny.sendFireBaseEvent(ad.revenue)
            }
            rewardedAd!!.loadAd()
        }
        fun showReward(currentActivity: Activity,callBack:(String)->Unit){
            try {
                if (rewardedAd !=null&&rewardedAd!!.isReady){
                    // Stores the callback before showing so that listener events reach this
                    // caller.
                    callBackIns=callBack
                    rewardedAd!!.showAd()
                    rewardAdState=false
                    return
                }
                Log.i(LOG_TAG,"reward failed")
                // A null ad makes !! throw, and the catch block reports "201"; a present but
                // unready ad starts a load, and the caller gets "201" at once.
                rewardedAd!!.loadAd()
                callBack("201")
            }catch (e:Exception){
                callBack("201")
            }

        }
    }


}
