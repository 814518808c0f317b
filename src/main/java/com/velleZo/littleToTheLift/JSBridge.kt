package com.velleZo.littleToTheLift

import android.app.Activity
import android.util.Log
import android.webkit.JavascriptInterface

//JavaScript bridge class for Android and H5 communication
class JSBridge {
    lateinit var activity:Activity
    /**
     * Must be assigned before the page calls call or callWithBack. Otherwise the lateinit access
     * throws. call passes an empty string as the callback name.
     */
    lateinit var sendData: (String,String)->Unit
//Call interface without a callback name:
    @JavascriptInterface
    fun call(requestName:String){
        Log.i("cc_log","请求了call:$requestName")
//Send a notification to H5 to get the data callback:
        sendData(requestName,"")

    }
//Call interface with a callback name:
    @JavascriptInterface
    fun callWithBack(requestName:String, callBackName:String){
        Log.i("cc_log","请求了callWithBack:$requestName")
//Send a notification to H5 to get the data callback:
        sendData(requestName,callBackName)

    }

    @JavascriptInterface
    fun clickOnAndroid() {
        Log.i("cc_log","点击了")
    }
}
