// Stand-in for the AdColony ad SDK, which is not served here: no ad is ever loaded or shown.
package com.adcolony.sdk;

public final class AdColony {
    private static AdColonyAppOptions appOptions;

    public static AdColonyAppOptions getAppOptions() {
        return appOptions;
    }

    public static boolean setAppOptions(final AdColonyAppOptions options) {
        appOptions = options;
        return true;
    }
}
