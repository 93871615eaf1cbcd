/*
 * Computes an approximate arc tangent by folding the argument into a small range and applying one
 * rational polynomial, and raises an int to a power by repeated multiplication.
 */
package unnamed;

public class FastMath {

    // Rational approximation of atan for a reduced argument, multiplied by x.
    private static double atanCore(double x) {
        double x2 = x * x;
        // Both polynomials are in x squared and the quotient is multiplied by x, so the result is
        // odd in x and atanCore(0) is 0.
        return ((((16.15364129822302 * x2
                + 268.42548195503974) * x2
                + 1153.029351540485) * x2
                + 1780.406316433197) * x2
                + 896.7859740366387)
                / (((((x2 + 58.95697050844462) * x2
                + 536.2653740312153) * x2
                + 1666.7838148816338) * x2
                + 2079.33497444541) * x2
                + 896.7859740366387) * x;
    }

    private static double atanReduce(double x) {
        // Large arguments go through 1 / x and middle ones through (x - 1) / (x + 1), so atanCore
        // only sees small values; for x = 1 the core gets 0 and the middle constant comes back
        // unchanged.
        if (x < 0.41421356237309503) {
            return atanCore(x);
        } else if (x > 2.414213562373095) {
            return 1.5707963267948966 - atanCore(1.0 / x);
        } else {
            return 0.7853981633974483 + atanCore((x - 1.0) / (x + 1.0));
        }
    }

    public static double atan(double x) {
        // Zero and NaN take the negated branch; NaN fails both comparisons in atanReduce, lands in
        // its middle branch and yields NaN.
        if (x > 0.0) {
            return atanReduce(x);
        } else {
            return -atanReduce(-x);
        }
    }

    public static int power(int base, int exponent) {
        int res = 1;
        // A zero or negative exponent returns 1, and int overflow wraps, so power(2, 31) gives
        // Integer.MIN_VALUE.
        for (int k = 0; k < exponent; ++k) {
            res *= base;
        }
        return res;
    }
}
