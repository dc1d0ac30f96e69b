/*
 * Turns a parameterized test's text argument into an int by reading an optional minus sign, then
 * an optional "0b" or "0x" prefix, then unsigned digits in the radix that the prefix picks.
 */
package io.zucchini.circuitsimtester.extension;

import org.junit.jupiter.api.extension.ParameterContext;
import org.junit.jupiter.params.converter.ArgumentConversionException;
import org.junit.jupiter.params.converter.ArgumentConverter;

/**
 * Converts "0b..." (binary), "0x..." (hex) or decimal text, with an optional minus sign, to an int.
 */
public class BasesConverter implements ArgumentConverter {

    @Override
    public Object convert(Object source, ParameterContext context) throws ArgumentConversionException {
        String text = source.toString().trim();
        boolean negative = text.startsWith("-");
        String digits = negative ? text.substring(1) : text;
        int radix = 10;
        // Only lowercase prefixes count. A bare "0x" leaves empty digits, which fail to parse
        // below.
        if (digits.startsWith("0b") || digits.startsWith("0x")) {
            radix = digits.charAt(1) == 'b' ? 2 : 16;
            digits = digits.substring(2);
        }
        try {
            // parseUnsignedInt accepts up to 32 bits, so "0xFFFFFFFF" gives -1. A second sign, as
            // in "--5", throws. Example: "-0x1F" has digits "1F" in radix 16, which is 31, negated
            // to -31.
            int value = Integer.parseUnsignedInt(digits, radix);
            return negative ? -value : value;
        } catch (NumberFormatException e) {
            throw new ArgumentConversionException("Not a number: " + source, e);
        }
    }
}
