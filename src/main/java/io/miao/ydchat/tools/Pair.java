/*
 * An immutable pair of two values. equals and hashCode compare both fields with Objects, so a null
 * field is allowed.
 */
package io.miao.ydchat.tools;

import java.util.Objects;

/**
 * Two values, e.g. a label and its text.
 */
public class Pair<F, S> {

    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) return false;
        Pair<?, ?> other = (Pair<?, ?>) o;
        return Objects.equals(first, other.first) && Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        // Null hashes as 0, e.g. first hashing to 1 and second to 2 gives 1 * 31 + 2 = 33.
        return Objects.hashCode(first) * 31 + Objects.hashCode(second);
    }

    @Override
    public String toString() {
        return "Pair{" + first + ", " + second + "}";
    }
}
