// Stand-in for Fabric (io.fabric.sdk.android), written from this app's calls.
package io.fabric.sdk.android;

/**
 * Fabric is never set up in this build, so callers skip their Crashlytics reports.
 */
public class Fabric {

    public static boolean isInitialized() {
        return false;
    }
}
