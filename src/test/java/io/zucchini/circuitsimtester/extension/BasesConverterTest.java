/*
 * Checks BasesConverter on a binary, a negative hex and a negative decimal argument; each CSV row
 * gives the text and the expected int.
 */
package io.zucchini.circuitsimtester.extension;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.converter.ConvertWith;
import org.junit.jupiter.params.provider.CsvSource;

class BasesConverterTest {

    @ParameterizedTest
    @CsvSource({"0b101, 5", "-0x1F, -31", "-2048, -2048"})
    void readsBinaryHexAndDecimal(@ConvertWith(BasesConverter.class) int value, int expected) {
        assertEquals(expected, value);
    }
}
