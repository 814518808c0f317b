// Stand-in for Google's User Messaging Platform (not served by any registry): no form is drawn;
// the privacy options form is logged as shown and closes with no error, on the main thread.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class UserMessagingPlatform {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    public static void showPrivacyOptionsForm(Activity activity, OnConsentFormDismissedListener listener) {
        Log.i("UserMessagingPlatform", "privacy options form shown");
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
