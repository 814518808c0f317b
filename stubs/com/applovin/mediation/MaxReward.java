// Stand-in for the AppLovin MAX SDK's MaxReward: the code only receives it.
package com.applovin.mediation;

public class MaxReward {
}
