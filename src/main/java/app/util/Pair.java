/*
 * Immutable two-value holder whose equality and hash follow both values, with null allowed in
 * either slot.
 */
package app.util;

import java.util.Objects;

public final class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof Pair)) {
            return false;
        }

        Pair<?, ?> p = (Pair<?, ?>) object;
        return Objects.equals(p.first, this.first) && Objects.equals(p.second, this.second);
    }

    @Override
    public final int hashCode() {
        F f = this.first;
        int f_hash = f == null ? 0 : f.hashCode();
        S s = this.second;
        int s_hash = s == null ? 0 : s.hashCode();
        // XOR makes the hash ignore order and gives zero for equal halves. Pair(a, b) and Pair(b,
        // a) hash the same, and Pair(x, x) hashes to 0, even though these pairs need not be equal.
        return f_hash ^ s_hash;
    }

    @Override
    public final String toString() {
        // Output looks like Pair{1 2}, with a null value printed as null.
        StringBuilder sb = new StringBuilder("Pair{");
        sb.append(this.first);
        sb.append(" ");
        sb.append(this.second);
        sb.append("}");
        return sb.toString();
    }
}
