/*
 * Tests the Basic 8-Bit ALU subcircuit in alu.sim with one parameterized test per func code 0 to
 * 3: add, AND, NOT and pass-through of a. Each provider draws the same 2048 seeded random 16-bit
 * values, splits them into signed 8-bit a and b, and computes the expected output in Java. Each
 * test drives the pins, sets func, and compares that expectation with the output read
 * sign-extended. ALURestrictor limits the circuit to wiring, gates and plexers.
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

@DisplayName("Part 4 - Basic 8-Bit ALU")
@ExtendWith(CircuitSimExtension.class)
@SubcircuitTest(file = "alu.sim", subcircuit = "Basic 8-Bit ALU",
        restrictors = {BasicALUTests.ALURestrictor.class})
public class BasicALUTests {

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
    private InputPin func;

    @SubcircuitComponent(bits = 8)
    private OutputPin out;

    private static IntStream operands() {
        // The fixed seed makes every run, and every provider below, get the same 2048 values in
        // 0..65535; the high byte becomes a and the low byte b.
        return new Random(2110).ints(2048, 0, 1<<16);
    }
    private static int getA(int operands) {
        // Takes bits 8 to 15, e.g. 0x9C05 gives 0x9C, which sign-extends to -100.
        return maskAndSext(operands >> 8);
    }
    private static int getB(int operands) {
        return maskAndSext(operands);
    }
    // Keeps only the low byte, then copies bit 7 into bits 8 to 31, so 0xC8 becomes 0xFFFFFFC8,
    // which is -56, while 0x48 stays 72.
    private static int maskAndSext(int val) {
        val &= 0xFF;
        // sign-extend from 8 bits
        return (val & 0x80) != 0 ? val | 0xFFFF_FF00 : val;
    }

    @ParameterizedTest(name = "a:{0}, b:{1}, func: 0 (a+b) -> out:{2}")
    @MethodSource
    public void add(int a, int b, int out) {
        this.a.set(a);
        this.b.set(b);
        this.func.set(0);
        // Reading with getSext puts the result in the same signed range as the expected values, so
        // negative results compare equal.
        Assertions.assertEquals(out, this.out.getSext(), "out");
    }
    public static Stream<Arguments> add() {
        return operands().mapToObj(operands -> {
            int a = getA(operands);
            int b = getB(operands);
            // Masking the sum back to 8 bits models overflow wrap: 100 + 100 = 200, which reads as
            // -56.
            return Arguments.of(a, b, maskAndSext(a+b));
        });
    }

    @ParameterizedTest(name = "a:{0}, b:{1}, func: 1 (a AND b) -> out:{2}")
    @MethodSource
    public void and(int a, int b, int out) {
        this.a.set(a);
        this.b.set(b);
        this.func.set(1);
        Assertions.assertEquals(out, this.out.getSext(), "out");
    }
    public static Stream<Arguments> and() {
        return operands().mapToObj(operands -> {
            int a = getA(operands);
            int b = getB(operands);
            // AND of two sign-extended bytes is itself a valid sign-extended byte, so no masking
            // is needed.
            return Arguments.of(a, b, a & b);
        });
    }

    @ParameterizedTest(name = "a:{0}, func: 2 (NOT a) -> out:{1}")
    @MethodSource
    public void not(int a, int out) {
        // b is not driven by this test, and the expected result depends on a alone.
        this.a.set(a);
        this.func.set(2);
        Assertions.assertEquals(out, this.out.getSext(), "out");
    }
    public static Stream<Arguments> not() {
        return operands().mapToObj(operands -> {
            int a = getA(operands);
            // ~a of a value in -128..127 stays in that range, e.g. 5 gives -6, so no masking is
            // needed.
            return Arguments.of(a, ~a );
        });
    }

    @ParameterizedTest(name = "a:{0}, func: 3 (PASS a) -> out:{1}")
    @MethodSource
    public void pass(int a, int out) {
        this.a.set(a);
        this.func.set(3);
        Assertions.assertEquals(out, this.out.getSext(), "out");
    }
    public static Stream<Arguments> pass() {
        return operands().mapToObj(operands -> {
            int a = getA(operands);
            return Arguments.of(a, a);
        });
    }
}
