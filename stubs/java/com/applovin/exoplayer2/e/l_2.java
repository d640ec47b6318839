// Stand-in for a class of the AppLovin SDK's bundled media player (not served here), with only the
// members that app.ui.DispatchingCallback and DispatchingFactory use; it plays and extracts nothing.
package com.applovin.exoplayer2.e;

public interface l_2 {
    h_2[] a(android.net.Uri uri, java.util.Map headers);

    h_2[] createExtractors();
}
