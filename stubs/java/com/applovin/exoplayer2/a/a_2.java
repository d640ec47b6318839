// Stand-in for a class of the AppLovin SDK's bundled media player (not served here), with only the
// members that app.ui.DispatchingCallback and DispatchingFactory use; it plays and extracts nothing.
package com.applovin.exoplayer2.a;

public final class a_2 {
    public static void h0(b_2.a_2 target, com.applovin.exoplayer2.h.m_2 argument, b_2 state) {
    }

    public static void g0(b_2.a_2 target, com.applovin.exoplayer2.ak argument, b_2 state) {
    }

    public static void V(b_2.a_2 target, com.applovin.exoplayer2.ac argument, b_2 state) {
    }

    public static void d0(b_2.a_2 target, com.applovin.exoplayer2.g.a_2 argument, b_2 state) {
    }

    public static void k(b_2.a_2 target, com.applovin.exoplayer2.am argument, b_2 state) {
    }

    public static void v(b_2.a_2 target, com.applovin.exoplayer2.m.o_2 argument, b_2 state) {
    }

    public static void u(b_2.a_2 target, com.applovin.exoplayer2.an.a_2 argument, b_2 state) {
    }

    public static void M(a_2 target, com.applovin.exoplayer2.an argument, b_2 state, com.applovin.exoplayer2.l.m_2 args) {
    }

    public static void i0(b_2 state, com.applovin.exoplayer2.l.m_2 args) {
    }
}
