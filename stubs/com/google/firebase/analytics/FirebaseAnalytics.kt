// Stand-in for Firebase Analytics (not served by any registry): nothing is sent; each event and
// its parameters are written to the log under the tag FirebaseAnalytics.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics {
    fun logEvent(name: String, params: Bundle?) {
        Log.i("FirebaseAnalytics", "$name $params")
    }
}
