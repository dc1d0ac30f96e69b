/*
 * Tests the NAND subcircuit of gates.sim over its full four-row truth table. Two restrictors
 * apply: GatesRestrictor limits the circuit to wiring and transistors, and
 * FourTransistorsRestrictor requires exactly four transistors. The provider turns 0..3 into the a
 * and b bits and expects 0 only when both are 1.
 */
package io.zucchini.hw2tester;

import io.zucchini.circuitsimtester.api.InputPin;
import io.zucchini.circuitsimtester.api.OutputPin;
import io.zucchini.circuitsimtester.api.SubcircuitComponent;
import io.zucchini.circuitsimtester.api.SubcircuitTest;
import io.zucchini.circuitsimtester.extension.CircuitSimExtension;

import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

@DisplayName("Part 1 - NAND")
@ExtendWith(CircuitSimExtension.class)
@SubcircuitTest(file = "gates.sim", subcircuit = "NAND",
        restrictors = {GatesRestrictor.class, FourTransistorsRestrictor.class})
public class NANDTests {

    @SubcircuitComponent(bits = 1)
    private InputPin a;

    @SubcircuitComponent(bits = 1)
    private InputPin b;

    @SubcircuitComponent(bits = 1)
    private OutputPin out;

    @ParameterizedTest(name = "a:{0}, b:{1}, NAND(a, b) -> out:{2}")
    @MethodSource
    public void nand(int a, int b, int out) {
        this.a.set(a);
        this.b.set(b);

        Assertions.assertEquals(out, this.out.get(), "out");
    }

    public static Stream<Arguments> nand() {
        return IntStream.range(0, 4).mapToObj(i -> {
            // low bit is a.  Next is b
            int a = i & 1;
            //logical shift by 1 and constrain to one bit only
            int b = (i >> 1) & 1;
            // i = 1 gives a = 1, b = 0 and expects 1; i = 3 gives a = 1, b = 1 and expects 0, the
            // only row that outputs 0.
            return Arguments.of(a, b, (a == 1 && b == 1) ? 0 : 1);
        });
    }
}
