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

/**
 * Applies GatesRestrictor and FourTransistorsRestrictor to the NOR subcircuit in gates.sim.
 */
@DisplayName("Part 1 - NOR")
@ExtendWith(CircuitSimExtension.class)
@SubcircuitTest(
        file = "gates.sim",
        subcircuit = "NOR",
        restrictors = {
                GatesRestrictor.class,
                FourTransistorsRestrictor.class
        })
// This test is used to verify the NOR gate functionality.
public class NORTests {

    @SubcircuitComponent(bits = 1)
    private InputPin a;

    @SubcircuitComponent(bits = 1)
    private InputPin b;

    @SubcircuitComponent(bits = 1)
    private OutputPin out;

    // This test verifies the NOR gate functionality with two input signals.
    @ParameterizedTest(name = "a:{0}, b:{1}, NOR(a, b) -> out:{2}")
    // The method source is based on the same name as the test, 'nor'
    @MethodSource
    public void nor(int aIn, int bIn, int outOut) {
        // Both inputs are set before out is read, so each assertion checks exactly one row's input
        // combination.
        a.set(aIn);
        b.set(bIn);

        Assertions.assertEquals(outOut, out.get(), "out");
    }

    // Full 2-input truth table: bit 0 of i is a, bit 1 is b
    public static Stream<Arguments> nor() {
        return IntStream.range(0, 4).mapToObj(i -> {
            final int a = i & 1;
            final int b = (i >> 1) & 1;

            // Out is 1 only when both inputs are 0. For example, i=0 gives (0,0)->1, and i=1..3
            // all give 0.
            return Arguments.of(a, b,(a != 1 && b != 1) ? 1 : 0);
        });
    }
}
