/*
 * Tests the Intermediate 8-Bit ALU subcircuit in alu.sim with one parameterized test per 2-bit op
 * code. The four operations are a palindrome check on a's bits, divisibility of a by 32, the range
 * test 8 <= a < 64, and the larger of -15*a and b. Providers share one seeded stream of 2048
 * 16-bit values split into a and b and compute the expected results in Java. Each test compares
 * its expectation with the output read sign-extended. The restrictor allows wiring, gates and
 * plexers.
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

@DisplayName("Part 4 - Intermediate 8-Bit ALU")
@ExtendWith(CircuitSimExtension.class)
@SubcircuitTest(file = "alu.sim", subcircuit = "Intermediate 8-Bit ALU",
                restrictors = {IntermediateALUTests.ALURestrictor.class})
public class IntermediateALUTests {

    public static class ALURestrictor extends Restrictor {
        @Override
        public void validate(Subcircuit subcircuit) throws AssertionError {
            //whitelist wiring and gates
            //also allow plexers
            whitelistComponents(subcircuit, "Wiring", "Gates", "Plexer");
        }
    }

    @SubcircuitComponent(bits = 8)
    private InputPin a;

    @SubcircuitComponent(bits = 8)
    private InputPin b;

    @SubcircuitComponent(bits = 2)
    private InputPin op;

    @SubcircuitComponent(bits = 8)
    private OutputPin out;

    // UTILITY FUNCTIONS!
    private static IntStream operands() {
        // Same seed on every call, so each provider sees the same 2048 values in 0..65535.
        return new Random(2110).ints(2048, 0, 1<<16);
    }
    private static int getA(int operands) {
        return maskAndSext(operands >> 8);
    }
    private static int getB(int operands) {
        return maskAndSext(operands);
    }
    private static int maskAndSext(int val) {
        // Keeps the low byte and copies bit 7 upward, e.g. 0xF1 becomes -15 and 0x71 stays 113.
        val &= 0xFF;
        // sign-extend from 8 bits
        return (val & 0x80) != 0 ? val | 0xFFFF_FF00 : val;
    }

    @ParameterizedTest(name = "a{0}, b:{1}, op:0 (a == a.reverse()) -> out:{2}")
    @MethodSource
    public void isPalindrome(int a, int b, int out) {
        this.a.set(a);
        this.b.set(b);
        this.op.set(0);
        Assertions.assertEquals(out, this.out.getSext(), "out");
    }
    public static Stream<Arguments> isPalindrome() {
        return operands().mapToObj(operands -> {
            // Here a and b stay unsigned 0..255 rather than sign-extended; the expected 0 or 1
            // reads the same either way.
            int a = (operands >> 8) & 0xFF;
            int b = operands & 0xFF;
            for (int i = 0; i < 4; i++) { // compare each bit with its mirrored bit
                // Compares bit 7-i with bit i for i = 0..3: 0b10011001 matches on all four pairs
                // and expects 1, while 0b10000000 fails at i = 0.
                if (((a >> (7-i)) & 1) != ((a >> i) & 1)) {
                    return Arguments.of(a, b, 0);
                }
            }
            return Arguments.of(a, b, 1);
        });
    }

    @ParameterizedTest(name = "a:{0}, op: 1 (a is multiple of 32) -> out:{1}")
    @MethodSource
    public void isDivisibleBy32(int a, int out) {
        this.a.set(a);
        this.op.set(1);
        Assertions.assertEquals(out, this.out.getSext(), "out");
    }
    public static Stream<Arguments> isDivisibleBy32() {
        // Adds 16 values whose a byte is a multiple of 32. val << 13 puts val in bits 13-16 and
        // getA keeps bits 8-15, so a is (val & 7) << 5, e.g. val 3 gives 96. The random low byte
        // lands in b, which this test ignores.
        IntStream multiples = IntStream.range(0,16).map(val -> (val << 13) | new Random(2110).nextInt(256));
        return IntStream.concat(multiples, operands())
                .mapToObj(operands -> {
                    int a = getA(operands);
                    // Low five bits all zero means divisible by 32, which holds for negatives too:
                    // -96 is 0xFFFFFFA0.
                    return Arguments.of(a, (a & 0x1F) != 0 ? 0 : 1);
                });
    }

    @ParameterizedTest(name = "a:{0}, op: 2 (8 <= a < 64) -> out:{1}")
    @MethodSource
    public void inBetween(int a, int out) {
        this.a.set(a);
        this.op.set(2);
        Assertions.assertEquals(out, this.out.getSext(), "out");
    }
    public static Stream<Arguments> inBetween() {
        return operands().mapToObj(operands -> {
            int a = getA(operands);
            // a is signed, so any byte 0x80 to 0xFF is negative and expects 0.
            return Arguments.of(a, (a >= 8 && a < 64) ? 1 : 0);
        });
    }

    @ParameterizedTest(name = "a:{0}, b:{1}, op: 3 (MAX(-15 *a,b)) -> out:{2}")
    @MethodSource
    public void maximum(int a, int b, int out) {
        this.a.set(a);
        this.b.set(b);
        this.op.set(3);
        Assertions.assertEquals(out, this.out.getSext(), "out");
    }
    public static Stream<Arguments> maximum() {
        return operands()
                .filter(operands -> {
                    // Keeps only cases where -15*a fits in a signed byte, which limits a to -8..8
                    // (-15*8 = -120, while -15*9 = -135 is out of range); so far fewer than 2048
                    // cases run.
                    int a = getA(operands) * -15;
                    return -128 <= a && a <= 127;
                })
                .mapToObj(operands -> {
                    int a = getA(operands);
                    int b = getB(operands);
                    // Example: a = -2, b = 100 gives -15*a = 30, so out is 100; a = 3, b = -50
                    // gives -45, so out is -45.
                    return Arguments.of(a, b, -15*a > b ? (-15*a) : b);
                });
    }
}
