package mathTools;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MyMath {

    // value rounded half up to places decimals, in plain notation without trailing zeros
    public static String round(double value, int places) {
        // valueOf goes through the double's shortest decimal string, so 2.5 is an exact tie and
        // rounds to 3. toPlainString keeps 1E+7 as "10000000".
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    // pauses the calling thread; an int parameter, as a static wait(long) would clash with Object's
    public static void wait(int milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, so the caller can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }
}
