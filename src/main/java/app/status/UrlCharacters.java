/*
 * Holds the set of byte values that URL encoding leaves unchanged, filled once in a static
 * initializer, alongside a shared UTF-8 charset constant.
 */
package app.status;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.BitSet;

public final class UrlCharacters {
    /**
     * Characters left unencoded: ASCII letters, digits, '-', '_', '.', '*'. Size 256 covers
     * every single-byte value.
     */
    public static final BitSet safeChars = new BitSet(256);
    public static final Charset UTF8 = StandardCharsets.UTF_8;

    static {
        // Initialize safe characters
        for (int i = 'a'; i <= 'z'; i++) {
            safeChars.set(i);
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            safeChars.set(i);
        }
        for (int i = '0'; i <= '9'; i++) {
            safeChars.set(i);
        }
        // These four marks are the only non-alphanumeric members. Space and every other symbol
        // stay unset.
        safeChars.set('-');
        safeChars.set('_');
        safeChars.set('.');
        safeChars.set('*');
    }
}
