/*
 * Checks that the NOT subcircuit in gates.sim inverts a 1-bit input. The circuit-sim extension
 * binds the annotated pin fields, and the gate and two-transistor restrictors limit how the gate
 * may be built. The parameterized test draws its rows from the static method of the same name,
 * sets the input pin, then compares the output pin.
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

@DisplayName("Part 1 - NOT")
@ExtendWith(CircuitSimExtension.class)
@SubcircuitTest(
        file = "gates.sim",
        subcircuit = "NOT",
        restrictors = {
                GatesRestrictor.class,
                TwoTransistorsRestrictor.class
        })
// This test is used to verify the NOT gate functionality.
public class NOTTests {

    @SubcircuitComponent(bits = 1)
    private InputPin in;

    @SubcircuitComponent(bits = 1)
    private OutputPin out;
    
    @ParameterizedTest(name = "in:{0}, NOT(in) -> out:{1}")
    @MethodSource
    // This test verifies the NOT gate against its truth table.
    public void not(int inIn, int outOut) {
        // The input is set first so that the following out.get() reads the output for this row's
        // value.
        in.set(inIn);

        Assertions.assertEquals(outOut, out.get(), "out");
    }

    public static Stream<Arguments> not() {
        // Two rows, i=0 expecting 1 and i=1 expecting 0, cover every 1-bit input.
        return IntStream.range(0, 2).mapToObj(i ->
                Arguments.of(i, i == 1 ? 0 : 1));
    }
}
