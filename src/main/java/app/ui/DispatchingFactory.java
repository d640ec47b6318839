/*
 * One object implementing several listener and factory interfaces, where kind decides which static
 * factory or method each call reaches. fromBundle, createExtractors, evaluate and accept switch on
 * kind, so a kind has its own meaning only in the methods whose cases list it.
 * onApplyWindowInsets, invoke and release ignore kind. The two-argument extractor method passes
 * this instance back into b0_2.a along with the uri and headers.
 */
package app.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.applovin.exoplayer2.d.d0_2;
import com.applovin.exoplayer2.e.b0_2;
import com.applovin.exoplayer2.e.i.ac;
import com.applovin.exoplayer2.e.i.w_2;
import com.applovin.exoplayer2.e.l_2;
import com.applovin.exoplayer2.j.i_2;
import com.applovin.exoplayer2.l.h_2;
import com.applovin.exoplayer2.l.m_2;
import com.applovin.exoplayer2.l.p_2;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import java.util.Map;

public final class DispatchingFactory 
    implements OnApplyWindowInsetsListener, p_2.b_2, com.applovin.exoplayer2.g_2.a_2, h_2,
        com.applovin.exoplayer2.d.h_2.a_2, l_2, com.applovin.exoplayer2.g.e.g_2.a_2 {

    /**
     * Values 2 and 24 to 28 pick bundle factories, and 7 to 21 pick extractor sets. 12 also picks
     * the evaluate branch, and 3 and 4 pick accept actions. Any unlisted value takes each method's
     * default.
     */
    public final int kind;

    public DispatchingFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // The mask unites system bars, the input method and mandatory gesture areas, so the bottom
        // padding grows when the keyboard opens. Left, top and right padding are set to 0,
        // replacing whatever the view had.
        Insets paddingInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars()
                | WindowInsetsCompat.Type.ime() | WindowInsetsCompat.Type.mandatorySystemGestures());
        view.setPadding(0, 0, 0, paddingInsets.bottom);

        // Returning CONSUMED stops these insets from being dispatched further to the view's
        // children.
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public final com.applovin.exoplayer2.g_2 fromBundle(Bundle bundle) {
        switch (kind) {
            case 2:
                return com.applovin.exoplayer2.b.d_2.b(bundle);
            case 24:
                return com.applovin.exoplayer2.h.a.a_2.b(bundle);
            case 25:
                return com.applovin.exoplayer2.h.a.a_2.a_3.b(bundle);
            case 26:
                return com.applovin.exoplayer2.i.a_2.b(bundle);
            case 27:
                return com.applovin.exoplayer2.j.c_2.c_3.d(bundle);
            case 28:
                return com.applovin.exoplayer2.j.c_2.e_2.b(bundle);
            default:
                // Every kind outside 2 and 24 to 28, including the extractor kinds, restores
                // through i_2.b.
                return i_2.b(bundle);
        }
    }

    @Override
    public final void invoke(Object state, m_2 args) {
        com.applovin.exoplayer2.a.a_2.i0(
                (com.applovin.exoplayer2.a.b_2) state,
                args);
    }

    @Override
    public final void release() {
        d0_2.a();
    }

    @Override
    public final com.applovin.exoplayer2.e.h_2[] a(Uri uri, Map headers) {
        // Every branch, including the default, makes the same call, so kind does not change this
        // result.
        switch (kind) {
            case 7:
                return b0_2.a(this, uri, headers);
            case 8:
                return b0_2.a(this, uri, headers);
            case 9:
                return b0_2.a(this, uri, headers);
            case 10:
                return b0_2.a(this, uri, headers);
            case 11:
                return b0_2.a(this, uri, headers);
            case 13:
                return b0_2.a(this, uri, headers);
            case 14:
                return b0_2.a(this, uri, headers);
            case 15:
                return b0_2.a(this, uri, headers);
            case 16:
                return b0_2.a(this, uri, headers);
            case 17:
                return b0_2.a(this, uri, headers);
            case 18:
                return b0_2.a(this, uri, headers);
            case 19:
                return b0_2.a(this, uri, headers);
            case 20:
                return b0_2.a(this, uri, headers);
            case 21:
                return b0_2.a(this, uri, headers);
            default:
                return b0_2.a(this, uri, headers);
        }
    }

    @Override
    public final com.applovin.exoplayer2.e.h_2[] createExtractors() {
        switch (kind) {
            case 7:
                return com.applovin.exoplayer2.e.a.a_2.e();
            case 8:
                return com.applovin.exoplayer2.e.b.b_2.d();
            case 9:
                return com.applovin.exoplayer2.e.c.b_2.e();
            case 10:
                return com.applovin.exoplayer2.e.e.d_2.i();
            case 11:
                return com.applovin.exoplayer2.e.f.d_2.e();
            case 12:
            // Kind 12 and every unlisted kind share b0_2.b().
            default:
                return b0_2.b();
            case 13:
                return com.applovin.exoplayer2.e.g.e_2.e();
            case 14:
                return com.applovin.exoplayer2.e.g.g_2.g();
            case 15:
                return com.applovin.exoplayer2.e.h.c_2.b();
            case 16:
                return com.applovin.exoplayer2.e.i.a_2.b();
            case 17:
                return ac.e();
            case 18:
                return com.applovin.exoplayer2.e.i.c_2.b();
            case 19:
                return com.applovin.exoplayer2.e.i.e_2.b();
            case 20:
                return w_2.b();
            case 21:
                return com.applovin.exoplayer2.e.j.a_2.d();
        }
    }

    @Override
    public final boolean evaluate(int a, int b, int c, int d, int e) {
        switch (kind) {
            case 12:
                // Only kind 12 uses the e.f.d_2 check. Every other kind, including the extractor
                // kinds, uses the g.e.g_2 check with the same five values.
                return com.applovin.exoplayer2.e.f.d_2.f(a, b, c, d, e);
            default:
                return com.applovin.exoplayer2.g.e.g_2.c(a, b, c, d, e);
        }
    }

    @Override
    public final void accept(Object value) {
        // value must be a g_2.a_2. Kind 3 calls b(), kind 4 calls c(), and every other kind calls
        // a().
        switch (kind) {
            case 3:
                ((com.applovin.exoplayer2.d.g_2.a_2) value).b();
                break;
            case 4:
                ((com.applovin.exoplayer2.d.g_2.a_2) value).c();
                break;
            default:
                ((com.applovin.exoplayer2.d.g_2.a_2) value).a();
                break;
        }
    }
}
