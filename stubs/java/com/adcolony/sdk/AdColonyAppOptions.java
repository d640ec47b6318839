// Stand-in for the AdColony ad SDK, which is not served here: no ad is ever loaded or shown.
package com.adcolony.sdk;

public class AdColonyAppOptions {
    public AdColonyAppOptions setTestModeEnabled(final boolean enabled) {
        return this;
    }
}
