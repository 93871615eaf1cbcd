package unnamed;

/**
 * Accepts every code point except phone characters.
 */
public class NonPhoneCharFilter implements IntFilter {
    // rejects ASCII digits, Extended Arabic-Indic digits and '+'
    public boolean accepts(int i) {
        return !((('0' <= i) && (i <= '9')) || (('\u06F0' <= i) && (i <= '\u06F9')) || (i == '+')); 
    }
}
