/*
 * Checks half-up rounding, trailing-zero removal and plain notation.
 */
package mathTools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MyMathTest {

    @Test
    public void roundsHalfUpAndDropsTrailingZeros() {
        assertEquals("9.6448", MyMath.round(9.644800000001, 5));
        assertEquals("12", MyMath.round(12.0, 5));
        // valueOf reads the decimal string 11.992005, so the tie rounds up.
        assertEquals("11.99201", MyMath.round(11.992005, 5));
        assertEquals("3", MyMath.round(2.5, 0));
        assertEquals("0", MyMath.round(0.000004, 5));
        assertEquals("10000000", MyMath.round(1.0e7, 5));
    }
}
