package com.velleZo.littleToTheLift

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

object firebaseAny {
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    var TAG="FireBaseLog:"
    /**
     * Must be called before any other method of this object. Otherwise the lateinit fields throw
     * on access.
     */
    fun initFire(context: Context) {
        //Set up the revenue cache preferences and Firebase Analytics
        taichiPref=context.getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE)
        taichiSharedPreferencesEditor=taichiPref.edit()
        firebaseAnalytics = Firebase.analytics
    }
    lateinit var taichiSharedPreferencesEditor:SharedPreferences.Editor
    lateinit var taichiPref:SharedPreferences

    //Send data method of Firebase, upload the data to Total_Ads_Revenue_001
    fun sendFireBaseEvent(adValue:Double) {
        //Firebase report data:
        Log.i(TAG, "当前价值：$adValue")
        val impressionRevenueBundle = Bundle().apply {
            putDouble("value", adValue)
            putString("currency", "USD")
            putString("precisionType", "PRECISE")
        }
        firebaseAnalytics.logEvent("Ad_Impression_Revenue", impressionRevenueBundle)
        //Judge the full price data of ad field, if the data is greater than 0.01.
        val cachedPrice=taichiPref.getFloat("TaichiTroasCache",0.0f)
        val fullPrice=cachedPrice+adValue
        Log.i(TAG, "累计价值：$cachedPrice")
        if (fullPrice>=0.01){
            Log.i(TAG, "累计价值超过1美分，上传")
            val totalRevenueBundle = Bundle().apply {
                putDouble("value", fullPrice)
                putString("currency", "USD")
            }
            firebaseAnalytics.logEvent("Total_Ads_Revenue_001", totalRevenueBundle)
            taichiSharedPreferencesEditor.putFloat("TaichiTroasCache",0.0f)
        }else{
            Log.i(TAG, "累计价值未超过1美分，不上传")
            taichiSharedPreferencesEditor.putFloat("TaichiTroasCache",fullPrice.toFloat())
        }
        // commit writes synchronously on the calling thread before returning.
        taichiSharedPreferencesEditor.commit()
    }

    //Send the loaded game URL to Firebase:
    fun sendLoadUrl(url: String) {
        val bundle = Bundle()
        bundle.putString("gameUrl", url)
        firebaseAnalytics.logEvent("UserLoadUrl", bundle)
    }
    //Send the lessRateEvent to Firebase:
    fun sendFireBaseLessRateEvent() {
        //Firebase report data:
        val lessRateBundle = Bundle().apply {
            // Always 1, so each event counts one occurrence.
            putInt("value", 1)
        }
        firebaseAnalytics.logEvent("lessRateEvent", lessRateBundle)
    }
}
