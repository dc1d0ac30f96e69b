/*
 * Tests the 8-Bit Adder subcircuit in alu.sim, limited by AdderRestrictor, with 2048 seeded random
 * cases. Each case drives a, b and carry-in, then checks carry-out and the 8-bit sum. Expected
 * values are computed in Java from one random 17-bit value per case, treating a and b as unsigned.
 */
package io.zucchini.hw2tester;

import io.zucchini.circuitsimtester.api.InputPin;
import io.zucchini.circuitsimtester.api.OutputPin;
import io.zucchini.circuitsimtester.api.SubcircuitComponent;
import io.zucchini.circuitsimtester.api.SubcircuitTest;
import io.zucchini.circuitsimtester.extension.CircuitSimExtension;

import java.util.Random;
import java.util.stream.Stream;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

@DisplayName("Part 3 - 8-Bit Adder")
@ExtendWith(CircuitSimExtension.class)
@SubcircuitTest(file = "alu.sim", subcircuit = "8-Bit Adder",
        restrictors = {AdderRestrictor.class})
public class EightBitAdderTests {

    @SubcircuitComponent(bits = 8)
    private InputPin a;

    @SubcircuitComponent(bits = 8)
    private InputPin b;

    @SubcircuitComponent(bits = 1)
    private InputPin cin;

    @SubcircuitComponent(bits = 8)
    private OutputPin sum;

    @SubcircuitComponent(bits = 1)
    private OutputPin cout;

    @ParameterizedTest(name = "a:{0}, b:{1}, cin:{2} -> cout:{3} + sum:{4}")
    @MethodSource
    public void eightBitAdder(int a, int b, int cin, int cout, int sum) {
        this.a.set(a);
        this.b.set(b);
        this.cin.set(cin);
        // cout is asserted first, so a case where both outputs are wrong reports only the carry.
        Assertions.assertEquals(cout, this.cout.get(), "cout");
        Assertions.assertEquals(sum, this.sum.get(), "sum");
    }


    public static Stream<Arguments> eightBitAdder() {
        // The 17-bit range packs b in bits 0-7, a in bits 8-15 and cin in bit 16; the fixed seed
        // gives the same cases on every run.
        return new Random(2110).ints(2048, 0, 1<<17)
                .mapToObj(val -> {
                    int a = (val >> 8) & 0xFF;
                    int b = val & 0xFF;
                    int cin = (val >> 16) & 1;
                    // Example: a = 200, b = 100, cin = 1 gives 301, so sum is 301 & 0xFF = 45 and
                    // cout is 1.
                    int rawSum = a + b + cin;
                    int sum = rawSum & 0xFF;
                    int cout = (rawSum >> 8) & 1; //one if > 255
                    return Arguments.of(a, b, cin, cout, sum);
                });
    }
}
