// Stand-in for SafeDK's DexBridge (not served by any registry): SafeDK only watches ad SDKs, and
// there are none here to watch, so the hook does nothing.
package com.safedk.android.internal;

import android.content.Context;

public final class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
    }
}
