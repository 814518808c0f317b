/*
 * Sets up the application process: it installs MultiDex in attachBaseContext, then in onCreate
 * runs the SafeDK hook before super.onCreate and initializes firebaseAny. The class implements the
 * activity lifecycle callbacks, but every callback body is empty.
 */
package com.velleZo.littleToTheLift

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.support.multidex.MultiDex
import androidx.lifecycle.LifecycleObserver
import com.safedk.android.internal.DexBridge
import com.safedk.android.utils.Logger

open class MyApplication : Application(), Application.ActivityLifecycleCallbacks,
    LifecycleObserver {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installing here, before onCreate, makes classes from secondary dex files loadable for
        // the rest of startup.
        MultiDex.install(this)
    }

    override fun onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/velleZo/littleToTheLift/MyApplication;->onCreate()V")
        DexBridge.appClassOnCreateBefore(this)
        super.onCreate()
        // Must run before any ad revenue arrives, because sendFireBaseEvent reads the lateinit
        // preferences and analytics that this call sets.
        firebaseAny.initFire(applicationContext)
    }
    override fun onActivityCreated(p0: Activity, p1: Bundle?) {

    }
    override fun onActivityStarted(p0: Activity) {

    }
    override fun onActivityResumed(p0: Activity) {
    }
    override fun onActivityPaused(p0: Activity) {
    }
    override fun onActivityStopped(p0: Activity) {
    }
    override fun onActivitySaveInstanceState(p0: Activity, p1: Bundle) {
    }
    override fun onActivityDestroyed(p0: Activity) {

    }

}
