// Stand-in for the AppLovin MAX SDK's AppLovinCmpError: the stand-in flow never fails.
package com.applovin.sdk;

public class AppLovinCmpError {
}
