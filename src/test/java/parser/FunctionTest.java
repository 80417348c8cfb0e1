/*
 * Checks evaluation, operator precedence, derivatives and parse error messages with their
 * positions.
 */
package parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class FunctionTest {

    @Test
    public void appletFunctionAndItsDerivative() {
        Function f = new Function("x^3-6*x^2+9*x+1");
        Function fPrime = f.derivative();
        assertEquals(1, f.value(0), 1e-12);
        // 1 - 6 + 9 + 1 = 5.
        assertEquals(5, f.value(1), 1e-12);
        assertEquals(1, f.value(3), 1e-12);
        assertEquals(5, f.value(4), 1e-12);
        // f'(x) = 3x^2 - 12x + 9, which is 9 at 0, zero at 1 and 3, and -3 at 2.
        assertEquals(9, fPrime.value(0), 1e-12);
        assertEquals(0, fPrime.value(1), 1e-12);
        assertEquals(-3, fPrime.value(2), 1e-12);
        assertEquals(0, fPrime.value(3), 1e-12);
    }

    @Test
    public void precedenceAndAssociativity() {
        assertEquals(512, new Function("2^3^2").value(0), 0);
        // Negation binds looser than '^', so -x^2 at 3 gives -9.
        assertEquals(-9, new Function("-x^2").value(3), 0);
        assertEquals(2, new Function("(1+x)/2").value(3), 0);
        assertEquals(14, new Function(" 2 + 3 * 4 ").value(0), 0);
        assertEquals(3, new Function("8-3-2").value(0), 0);
        assertEquals(2, new Function("8/2/2").value(0), 0);
        assertEquals(0.5, new Function("2^-1").value(0), 0);
    }

    @Test
    public void quotientAndPowerDerivatives() {
        // (x/(1+x))' = 1/(1+x)^2
        assertEquals(0.25, new Function("x/(1+x)").derivative().value(1), 1e-12);
        // (x^x)' = x^x*(ln x + 1)
        assertEquals(4 * (Math.log(2) + 1), new Function("x^x").derivative().value(2), 1e-12);
        // (x^-1)' = -x^-2, (-x^2)' = -2x
        assertEquals(-0.25, new Function("x^-1").derivative().value(2), 1e-12);
        // -(x^2) differentiates to -2x, which is -6 at 3.
        assertEquals(-6, new Function("-x^2").derivative().value(3), 1e-12);
    }

    @Test
    public void rejectsWhatItCannotParse() {
        String[][] cases = {
            {"x+", "missing operand at position 2"},
            {"(x+1", "missing ')' at position 4"},
            {"x$2", "unexpected '$' at position 1"},
            {"2x", "unexpected 'x' at position 1"},
            {"1.2.3", "bad number at position 0"},
            {"", "missing operand at position 0"}
        };
        for (String[] c : cases) {
            try {
                new Function(c[0]);
                fail("accepted " + c[0]);
            } catch (IllegalArgumentException e) {
                // Only the prefix is compared, since each message goes on to quote the input
                // string.
                assertTrue(e.getMessage(), e.getMessage().startsWith(c[1]));
            }
        }
    }
}
