/*
 * One callback object that stands in for several listener interfaces. It chooses by kind which
 * static method of com.applovin.exoplayer2.a.a_2 receives the stored target and argument, together
 * with the state passed in. The caller fixes kind, target and argument at construction. Each
 * branch casts them to the types its method takes, so a mismatched combination fails with
 * ClassCastException only when invoked.
 */
package app.ui;

import com.applovin.exoplayer2.ac;
import com.applovin.exoplayer2.ak;
import com.applovin.exoplayer2.am;
import com.applovin.exoplayer2.an;
import com.applovin.exoplayer2.h.m_2;
import com.applovin.exoplayer2.l.p_2;
import com.applovin.exoplayer2.m.o_2;

import app.status.VersionCheckTask;

public final class DispatchingCallback
        implements VersionCheckTask.UpdateTarget, p_2.a_2, p_2.b_2 {

    /**
     * Kinds 1 and 3 to 7 have their own branches in the one-argument invoke; 0, 2 and every other
     * value fall to the default branch. The two-argument invoke ignores kind.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public DispatchingCallback(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void invoke(Object state) {
        switch (kind) {
            default:
                // The default branch expects an m_2 argument and passes it to h0.
                com.applovin.exoplayer2.a.a_2.h0(
                        (com.applovin.exoplayer2.a.b_2.a_2) target,
                        (m_2) argument,
                        (com.applovin.exoplayer2.a.b_2) state);
                break;
            case 1:
                com.applovin.exoplayer2.a.a_2.g0(
                        (com.applovin.exoplayer2.a.b_2.a_2) target,
                        (ak) argument,
                        (com.applovin.exoplayer2.a.b_2) state);
                break;
            case 3:
                com.applovin.exoplayer2.a.a_2.V(
                        (com.applovin.exoplayer2.a.b_2.a_2) target,
                        (ac) argument,
                        (com.applovin.exoplayer2.a.b_2) state);
                break;
            case 4:
                com.applovin.exoplayer2.a.a_2.d0(
                        (com.applovin.exoplayer2.a.b_2.a_2) target,
                        (com.applovin.exoplayer2.g.a_2) argument,
                        (com.applovin.exoplayer2.a.b_2) state);
                break;
            case 5:
                com.applovin.exoplayer2.a.a_2.k(
                        (com.applovin.exoplayer2.a.b_2.a_2) target,
                        (am) argument,
                        (com.applovin.exoplayer2.a.b_2) state);
                break;
            case 6:
                com.applovin.exoplayer2.a.a_2.v(
                        (com.applovin.exoplayer2.a.b_2.a_2) target,
                        (o_2) argument,
                        (com.applovin.exoplayer2.a.b_2) state);
                break;
            case 7:
                com.applovin.exoplayer2.a.a_2.u(
                        (com.applovin.exoplayer2.a.b_2.a_2) target,
                        (an.a_2) argument,
                        (com.applovin.exoplayer2.a.b_2) state);
                break;
        }
    }

    @Override
    public final void invoke(Object state, com.applovin.exoplayer2.l.m_2 args) {
        // Here target must be an a_2 rather than the b_2.a_2 the other branches expect, and
        // argument must be an an. The extra args value is forwarded unchanged.
        com.applovin.exoplayer2.a.a_2.M(
                (com.applovin.exoplayer2.a.a_2) target,
                (an) argument,
                (com.applovin.exoplayer2.a.b_2) state,
                args);
    }
}
