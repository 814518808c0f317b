// Stand-in for the AppLovin MAX SDK's MaxAd: the ad network's name and what one impression paid.
package com.applovin.mediation;

public class MaxAd {
    private final String networkName;
    private final double revenue;

    public MaxAd(String networkName, double revenue) {
        this.networkName = networkName;
        this.revenue = revenue;
    }

    public String getNetworkName() {
        return networkName;
    }

    public double getRevenue() {
        return revenue;
    }

    @Override
    public String toString() {
        return "MaxAd{networkName=" + networkName + ", revenue=" + revenue + "}";
    }
}
