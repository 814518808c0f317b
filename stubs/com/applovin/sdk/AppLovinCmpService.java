// Stand-in for the AppLovin MAX SDK's consent (CMP) service: no form is drawn; the flow for an
// existing user completes with no error, on the main thread.
package com.applovin.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import androidx.annotation.Nullable;

public class AppLovinCmpService {
    public interface OnCompletedListener {
        void onCompleted(@Nullable AppLovinCmpError error);
    }

    public void showCmpForExistingUser(Activity activity, OnCompletedListener listener) {
        Log.i("AppLovinCmpService", "consent flow shown for an existing user");
        new Handler(Looper.getMainLooper()).post(() -> listener.onCompleted(null));
    }
}
