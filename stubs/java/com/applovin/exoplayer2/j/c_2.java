// Stand-in for a class of the AppLovin SDK's bundled media player (not served here), with only the
// members that app.ui.DispatchingCallback and DispatchingFactory use; it plays and extracts nothing.
package com.applovin.exoplayer2.j;

public final class c_2 {
    public static final class c_3 {
        public static com.applovin.exoplayer2.g_2 d(android.os.Bundle bundle) {
            return null;
        }
    }

    public static final class e_2 {
        public static com.applovin.exoplayer2.g_2 b(android.os.Bundle bundle) {
            return null;
        }
    }
}
