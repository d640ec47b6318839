// Stand-in for the AppLovin MAX ad SDK, which is not served here: no ad is ever loaded or shown.
package com.applovin.mediation;

public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat();
}
