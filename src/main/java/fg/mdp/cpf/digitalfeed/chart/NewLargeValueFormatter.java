/*
 * Formats chart values and axis labels in a compact form. Each value is first printed in
 * engineering notation, then, depending on the page mode, reworked into a short number with a "K"
 * or "M" suffix. The price mode keeps up to two decimals and the pork mode keeps one. Both
 * charting interface methods go through makePretty and then append mText. The suffix table is
 * static, so every instance shares it.
 */
package fg.mdp.cpf.digitalfeed.chart;

import android.util.Log;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class NewLargeValueFormatter implements IValueFormatter, IAxisValueFormatter
{

    /**
     * Static and not final, so one setSuffix call changes the suffixes for every formatter
     * instance. The page methods index it by exponent / 3, so with the default table the exponents
     * 0, 3 and 6 map to no suffix, "K" and "M".
     */
    private static String[] SUFFIX = new String[]{"", "K", "M"};
    private static final int MAX_LENGTH = 5;
    private DecimalFormat mFormat;
    private String mText;
    private int valuePage;

    public NewLargeValueFormatter(int _valuePage) {
        mText = "";
        valuePage = _valuePage;
        // The pattern gives engineering notation: the exponent stays a multiple of three and
        // prints as two digits, e.g. 1500 ends in "E03". The page methods read those two trailing
        // characters.
        mFormat = new DecimalFormat("###E00");
    }

    /**
     * valuePage stays 0 with this constructor, so makePretty returns the plain engineering string
     * followed by the appendix.
     */
    public NewLargeValueFormatter(String appendix) {
        mText = appendix;
        mFormat = new DecimalFormat("###E00");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return makePretty(value) + mText;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return makePretty(value) + mText;
    }

    public void setAppendix(String appendix) {
        this.mText = appendix;
    }

    public void setSuffix(String[] suff) {
        SUFFIX = suff;
    }


    private String makePretty(double number) {
        Log.d("number", String.valueOf(number));
        String r ="";
        // Zero prints as a single space instead of a number.
        if (number == 0) {
            r = " ";
        }else {
            r = mFormat.format(number);
            if (valuePage == 1) {
                r = NumPagePrice(r,number);
            }else if(valuePage == 2){
                r = NumPagePork(r,number);
            }

        }
        return r;
    }

    // Type Value Page Price
    public String NumPagePrice(String r,double number) {
        // Below 1 the exponent is negative ("500E-03"), which the suffix lookup below can't read.
        if (number < 1) {
            return new DecimalFormat("#.##").format(number);
        }
        // The last two characters are the exponent digits, and c is their value. For example,
        // 1,500,000 ends in "E06", so c = 6 and SUFFIX[2] is used.
        int a = Character.getNumericValue(r.charAt(r.length() - 1));
        int b = Character.getNumericValue(r.charAt(r.length() - 2));
        int c = Integer.valueOf("" + b + a);

        // exponent (last two digits of the scientific format) selects the suffix
        if (SUFFIX[c / 3].equals("M")) {
            // The thousands count is bumped by one when it ends in 5, so that "#.##" rounds up.
            // For example, 1,005,000 gives 1005, then 1006, then 1.006 and "1.01M", while
            // 2,500,000 gives 2500, then 2.5 and "2.5M".
            if ((number / 1000) % 10 == 5) {
                number = (number / 1000) + 1;
            }else {
                number = number/1000;
            }

            number = number / 1000;
            r = new DecimalFormat("#.##").format(number);
            r = r + SUFFIX[c / 3];

        }
        else if (SUFFIX[c / 3].equals("K")) {
            // The same round-up nudge is applied to the raw value: 1005 becomes 1006, then 1.006
            // and "1.01K".
            if (number % 10 == 5) {
                number = number + 1;
            }
            number = number/1000;
            r = new DecimalFormat("#.##").format(number);
            r = r + SUFFIX[c / 3];
        } else {

            // This branch handles exponent 00, i.e. values from 1 up to 1000. The "E00" tail is
            // replaced by SUFFIX[c / 3], which leaves the mantissa as printed.
            r = r.replaceAll("E[0-9][0-9]", SUFFIX[c / 3]);

        }
        return r;
    }

    // Type Value Page Pork
    public String NumPagePork(String r,double number) {
        // Values of 1000 and above take the suffix path, and smaller ones take the one-decimal
        // branch at the end.
        if (number >= 1000) {
            int a = Character.getNumericValue(r.charAt(r.length() - 1));
            int b = Character.getNumericValue(r.charAt(r.length() - 2));
            int c = Integer.valueOf("" + b + a);

            // exponent (last two digits of the scientific format) selects the suffix
            if (SUFFIX[c / 3].equals("M")) {
                // The value is scaled to tens of thousands, and a trailing 5 is bumped so that
                // "#.#" rounds up. For example, 1,050,000 gives 105, then 106, then 1.06 and
                // "1.1M", while 2,500,000 gives 250, then 2.5 and "2.5M".
                if ((number / 10000) % 10 == 5) {
                    number = (number / 10000) + 1;
                } else {
                    number = number / 10000;
                }
                number = number / 100;
                r = new DecimalFormat("#.#").format(number);
                r = r + SUFFIX[c / 3];
            }
            else if (SUFFIX[c / 3].equals("K")) {
                // The same scheme works in tens: 1050 gives 105, then 106, then 1.06 and "1.1K",
                // while 1500 gives 150, then 1.5 and "1.5K".
                if ((number / 10) % 10 == 5) {
                    number = (number / 10) + 1;
                } else {
                    number = number / 10;
                }
                number = number / 100;
                r = new DecimalFormat("#.#").format(number);
                r = r + SUFFIX[c / 3];
            } else {

                r = r.replaceAll("E[0-9][0-9]", SUFFIX[c / 3]);

            }
        }else {
            // When the hundredths digit is 5, 0.01 is added so that "#.#" rounds up. For example,
            // 0.25 gives n = 25, which takes the bump to 0.26 and prints "0.3".
            double n = number*100;
            if ((n) % 10 == 5) {
                n = number + 0.01;
            }else{
                n = number;
            }
            r = new DecimalFormat("#.#").format((n));
        }
      return r;
    }

    /**
     * Returns the number of decimal digits this formatter uses.
     */
    public int getDecimalDigits() {
        // Returns 0 whichever page mode the formatter was built with.
        return 0;
    }
}
