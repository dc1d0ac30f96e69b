/*
 * Tests an 8-bit ALU subcircuit loaded from alu.sim against Java models of its eight operations,
 * which the 3-bit op pin selects. Each parameterized test takes its cases from a static factory of
 * the same name. Every factory splits seeded random 16-bit values into signed 8-bit a and b
 * through getA, getB and maskAndSext. It then computes the expected out by wrapping the Java
 * result to 8 bits the same way. Each test method drives a, b and op, then compares the
 * expectation with the sign-extended out, while ALURestrictor limits which components the circuit
 * may contain.
 */
package io.zucchini.hw2tester;

import io.zucchini.circuitsimtester.api.InputPin;
import io.zucchini.circuitsimtester.api.OutputPin;
import io.zucchini.circuitsimtester.api.Restrictor;
import io.zucchini.circuitsimtester.api.Subcircuit;
import io.zucchini.circuitsimtester.api.SubcircuitComponent;
import io.zucchini.circuitsimtester.api.SubcircuitTest;
import io.zucchini.circuitsimtester.extension.CircuitSimExtension;

import java.util.Random;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

@DisplayName("8-Bit ALU")
@ExtendWith(CircuitSimExtension.class)
@SubcircuitTest(
        file = "alu.sim",
        subcircuit = "8-Bit ALU",
        restrictors = ALUTests.ALURestrictor.class
)
public class ALUTests {

    /**
     * The op pin's 3 bits cover the codes 0 to 7 used below, and out is 8 bits wide, so expected
     * values must fit in a signed byte.
     */
    @SubcircuitComponent(bits = 8) private InputPin a;
    @SubcircuitComponent(bits = 8) private InputPin b;
    @SubcircuitComponent(bits = 3) private InputPin op;
    @SubcircuitComponent(bits = 8) private OutputPin out;


    public static class ALURestrictor extends Restrictor {

        @Override
        public void validate(Subcircuit subcircuit) throws AssertionError {
            // Only the following components may be present:
            whitelistComponents(subcircuit, "Wiring", "Gates", "Plexer");

            // The following components are specifically banned:
            blacklistComponents(subcircuit, "XOR");
            // With both of these gates banned, the op 3 result has to be built from the remaining
            // gates.
            blacklistComponents(subcircuit, "XNOR");
        }
    }


    //
    // Helpers:
    //


    private static IntStream operands() {
        // The fixed seed makes every call return the same 2048 values in [0, 65536), so each
        // operation sees identical inputs on every run; the high byte feeds a and the low byte
        // feeds b.
        return new Random(2110).ints(2048, 0, 65536);
    }

    private static int getA(int operands) {
        // For inputs below 65536 the shift leaves only the high byte, e.g. 0x12C8 gives 0x12 = 18.
        return maskAndSext(operands >> 8);
    }

    private static int getB(int operands) {
        return maskAndSext(operands);
    }

    private static int maskAndSext(int val) {
        // mask to 8 bits and then sign extend
        val = val & 0xFF;
        // A set bit 7 marks a negative byte: 200 (0xC8) becomes 0xFFFFFFC8 = -56, while 100 stays
        // 100.
        return (val & (1 << 7)) != 0 ? (val | 0xFFFFFF00) : val;
    }


    //
    // Tests:
    //


    @ParameterizedTest(name = "a:{0}, b:{1}, op: 0 (a+b) -> out:{2}")
    @MethodSource
    public void add(int aIn, int bIn, int outOut) {
        a.set(aIn);
        b.set(bIn);
        op.set(0);

        // getSext lets an output such as 0xC8 compare equal to the signed -56 the factories
        // produce.
        Assertions.assertEquals(outOut, out.getSext(), "out");
    }

    public static Stream<Arguments> add() {
        return operands().mapToObj(operands -> {
            final var aIn = getA(operands);
            final var bIn = getB(operands);

            // The sum is wrapped like the circuit's 8-bit output, so 100 + 100 = 200 is expected
            // as -56.
            return Arguments.of(
                    aIn,
                    bIn,
                    maskAndSext(aIn + bIn)
            );
        });
    }

    @ParameterizedTest(name = "a:{0}, b:{1}, op: 1 (a-b) -> out:{2}")
    @MethodSource
    public void subtract(int aIn, int bIn, int outOut) {
        a.set(aIn);
        b.set(bIn);
        op.set(1);

        Assertions.assertEquals(outOut, out.getSext(), "out");
    }

    public static Stream<Arguments> subtract() {
        return operands().mapToObj(operands -> {
            final var aIn = getA(operands);
            final var bIn = getB(operands);

            return Arguments.of(aIn, bIn, maskAndSext(aIn - bIn));
        });
    }

    @ParameterizedTest(name = "a:{0}, b:{1}, op: 2 (abs(a - b)) -> out:{2}")
    @MethodSource
    public void absoluteValueOfDifference(int aIn, int bIn, int outOut) {
        a.set(aIn);
        b.set(bIn);
        op.set(2);

        Assertions.assertEquals(outOut, out.getSext(), "out");
    }

    public static Stream<Arguments> absoluteValueOfDifference() {
        return operands().mapToObj(operands -> {
            final var aIn = getA(operands);
            final var bIn = getB(operands);

            var diff = maskAndSext(aIn - bIn);
            // The value is wrapped both before and after abs: a = -128, b = 0 gives diff -128, abs
            // 128, which wraps back to -128.
            var absolute = maskAndSext(Math.abs(diff));

            return Arguments.of(aIn, bIn, absolute);
        });
    }

    @ParameterizedTest(name = "a:{0}, b:{1}, op: 3 (a XNOR b) -> out:{2}")
    @MethodSource
    public void xnor(int aIn, int bIn, int outOut) {
        a.set(aIn);
        b.set(bIn);
        op.set(3);

        Assertions.assertEquals(outOut, out.getSext(), "out");
    }

    public static Stream<Arguments> xnor() {
        return operands().mapToObj(operands -> {
            final var aIn = getA(operands);
            final var bIn = getB(operands);

            // ~ sets every upper bit where a and b agree, so the mask keeps only the low 8; equal
            // inputs give -1.
            return Arguments.of(
                    aIn,
                    bIn,
                    maskAndSext(~(aIn ^ bIn))
            );
        });
    }

    @ParameterizedTest(name = "a:{0}, b:{1}, op: 4 (a == b) -> out:{2}")
    @MethodSource
    public void isEqual(int aIn, int bIn, int outOut) {
        a.set(aIn);
        b.set(bIn);
        op.set(4);

        Assertions.assertEquals(outOut, out.getSext(), "out");
    }

    public static Stream<Arguments> isEqual() {
        return operands().mapToObj(operands -> {
            final var aIn = getA(operands);
            final var bIn = getB(operands);

            // An 8-bit output of 1 or 0 reads back unchanged after sign extension.
            return Arguments.of(aIn, bIn, aIn == bIn ? 1 : 0);
        });
    }

    @ParameterizedTest(name = "a:{0}, b:{1}, op: 5 (a is multiple of 32) -> out:{2}")
    @MethodSource
    public void isMultipleOf32(int aIn, int bIn, int outOut) {
        a.set(aIn);
        b.set(bIn);
        op.set(5);

        Assertions.assertEquals(outOut, out.getSext(), "out");
    }

    public static Stream<Arguments> isMultipleOf32() {
        // Mix a few more known cases in with the random ones:
        var multiples = IntStream.range(0, 16).map(val -> val << 11 | (new Random(2110)).nextInt(0x100));

        return IntStream.concat(multiples, operands()).mapToObj(operands -> {
            final var aIn = getA(operands);
            final var bIn = getB(operands);

            // Only the low five bits decide the result, which holds for negative a in two's
            // complement as well: -64 has them clear and expects 1.
            return Arguments.of(
                    aIn,
                    bIn,
                    (aIn & 0x1F) != 0 ? 0 : 1
            );
        });
    }


    @ParameterizedTest(name = "a:{0}, b:{1}, op: 6 (a*10) -> out:{2}")
    @MethodSource
    public void multiplyBy10(int aIn, int bIn, int outOut) {
        a.set(aIn);
        b.set(bIn);
        op.set(6);

        Assertions.assertEquals(outOut, out.getSext(), "out");
    }

    public static Stream<Arguments> multiplyBy10() {
        return operands().mapToObj(operands -> {
            final var aIn = getA(operands);
            final var bIn = getB(operands);

            // a = 13 gives 130, which wraps to -126.
            return Arguments.of(
                    aIn,
                    bIn,
                    maskAndSext(aIn * 10));
        });
    }


    @ParameterizedTest(name = "a:{0}, b:{1}, op: 7 (a == 0) -> out:{2}")
    @MethodSource
    public void minimum(int aIn, int bIn, int outOut) {
        a.set(aIn);
        b.set(bIn);
        op.set(7);

        Assertions.assertEquals(outOut, out.getSext(), "out");
    }

    public static Stream<Arguments> minimum() {
        return operands().mapToObj(operands -> {
            // Masking with 0x7F keeps both operands in 0 to 127, so maskAndSext never extends a
            // sign and the expectation is simply the smaller value, e.g. a 5 and b 90 give 5.
            final var aIn = maskAndSext((operands >> 8) & 0x7F);
            final var bIn = maskAndSext(operands & 0x7F);
            return Arguments.of(aIn, bIn, aIn < bIn ? aIn : bIn);
        });
    }
}
