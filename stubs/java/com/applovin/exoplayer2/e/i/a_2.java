// Stand-in for a class of the AppLovin SDK's bundled media player (not served here), with only the
// members that app.ui.DispatchingCallback and DispatchingFactory use; it plays and extracts nothing.
package com.applovin.exoplayer2.e.i;

public final class a_2 {
    public static com.applovin.exoplayer2.e.h_2[] b() {
        return new com.applovin.exoplayer2.e.h_2[0];
    }
}
