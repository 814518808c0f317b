// Stand-in for the AppLovin MAX SDK's AppLovinMediationProvider names.
package com.applovin.sdk;

public final class AppLovinMediationProvider {
    public static final String MAX = "max";
}
