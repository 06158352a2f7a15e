/*
 * Formats a numeric string as a whole number with comma groups, e.g. "1234567.8" gives
 * "1,234,568"; non-numeric input throws NumberFormatException.
 */
package fg.mdp.cpf.digitalfeed.util;

import java.text.DecimalFormat;

public class NumberUtil extends com.obmerex.core.util.NumberUtil {
    public static String formatNumberWithComma(String val) {
        DecimalFormat formatter = new DecimalFormat("#,###");
        double myNumber = Double.parseDouble(val);
        return formatter.format(myNumber);
    }
}
