// Stand-in for a class of the AppLovin SDK's bundled media player (not served here), with only the
// members that app.ui.DispatchingCallback and DispatchingFactory use; it plays and extracts nothing.
package com.applovin.exoplayer2.g.e;

public final class g_2 {
    public interface a_2 {
        boolean evaluate(int a, int b, int c, int d, int e);
    }

    public static boolean c(int a, int b, int c, int d, int e) {
        return false;
    }
}
