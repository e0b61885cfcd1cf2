// Stand-in for yayandroid LocationManager (com.yayandroid.locationmanager), written from this app's calls.
package com.yayandroid.locationmanager;

/**
 * Only the freshness and accuracy limits are used here. This stand-in asks for no services,
 * dialogs or permissions and keeps no tracking, so the other settings are taken and left unused.
 */
public class LocationConfiguration {

    long withinTimePeriod = Long.MAX_VALUE;
    float minAccuracy = Float.MAX_VALUE;

    public LocationConfiguration keepTracking(boolean keepTracking) {
        return this;
    }

    public LocationConfiguration useOnlyGPServices(boolean useOnlyGPServices) {
        return this;
    }

    public LocationConfiguration askForGooglePlayServices(boolean askForGooglePlayServices) {
        return this;
    }

    public LocationConfiguration askForSettingsApi(boolean askForSettingsApi) {
        return this;
    }

    public LocationConfiguration failOnConnectionSuspended(boolean failOnConnectionSuspended) {
        return this;
    }

    public LocationConfiguration failOnSettingsApiSuspended(boolean failOnSettingsApiSuspended) {
        return this;
    }

    public LocationConfiguration doNotUseGooglePlayServices(boolean doNotUseGooglePlayServices) {
        return this;
    }

    public LocationConfiguration askForEnableGPS(boolean askForEnableGPS) {
        return this;
    }

    /**
     * The worst accuracy accepted, in metres.
     */
    public LocationConfiguration setMinAccuracy(float minAccuracy) {
        this.minAccuracy = minAccuracy;
        return this;
    }

    /**
     * The oldest location accepted, in milliseconds.
     */
    public LocationConfiguration setWithinTimePeriod(long withinTimePeriod) {
        this.withinTimePeriod = withinTimePeriod;
        return this;
    }

    public LocationConfiguration setTimeInterval(long timeInterval) {
        return this;
    }

    public LocationConfiguration setWaitPeriod(int source, long waitPeriod) {
        return this;
    }

    public LocationConfiguration setGPSMessage(String message) {
        return this;
    }

    public LocationConfiguration setRationalMessage(String message) {
        return this;
    }
}
