package unnamed;

/**
 * Rejects every code point except phone characters.
 */
public class NonPhoneCharFilter implements IntFilter {
    // keeps ASCII digits, Extended Arabic-Indic digits and '+'
    public boolean rejects(int c) {
        return !((('0' <= c) && (c <= '9')) || (('\u06F0' <= c) && (c <= '\u06F9')) || (c == '+')); 
    }
}
