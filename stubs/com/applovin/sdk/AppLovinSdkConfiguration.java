// Stand-in for the AppLovin MAX SDK's AppLovinSdkConfiguration: what initializeSdk hands back.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
