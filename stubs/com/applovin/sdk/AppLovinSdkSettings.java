// Stand-in for the AppLovin MAX SDK's AppLovinSdkSettings: the code only creates it.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {
    public AppLovinSdkSettings(Context context) {
    }
}
