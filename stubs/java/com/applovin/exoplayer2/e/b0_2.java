// Stand-in for a class of the AppLovin SDK's bundled media player (not served here), with only the
// members that app.ui.DispatchingCallback and DispatchingFactory use; it plays and extracts nothing.
package com.applovin.exoplayer2.e;

public final class b0_2 {
    public static h_2[] a(l_2 factory, android.net.Uri uri, java.util.Map headers) {
        return new h_2[0];
    }

    public static h_2[] b() {
        return new h_2[0];
    }
}
