// Stand-in for Facebook's Audience Network ad SDK, which is not served here: no ad is ever loaded or shown.
package com.facebook.ads;

public final class AdSettings {
    public static void setTestMode(final boolean testMode) {
    }

    public static void setDataProcessingOptions(final String[] options, final int country, final int state) {
    }
}
