// Stand-in for a class of the AppLovin SDK's bundled media player (not served here), with only the
// members that app.ui.DispatchingCallback and DispatchingFactory use; it plays and extracts nothing.
package com.applovin.exoplayer2.d;

public class g_2 {
    public static class a_2 {
        public void a() {
        }

        public void b() {
        }

        public void c() {
        }
    }
}
