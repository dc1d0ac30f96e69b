/*
 * Tests the MUX subcircuit in plexers.sim, limited by PlexerRestrictor, exhaustively: every 3-bit
 * select value is paired with every pattern on the eight 1-bit data inputs, 2048 cases in all.
 * Each case packs the eight inputs into one byte, with bit i driving the i-th input from a to h.
 * The test expects out to equal the input chosen by sel.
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

@DisplayName("Part 2 - Multiplexer")
@ExtendWith(CircuitSimExtension.class)
@SubcircuitTest(file = "plexers.sim", subcircuit = "MUX", restrictors = PlexerRestrictor.class)
public class MultiplexerTests {

    @SubcircuitComponent(bits = 3)
    private InputPin sel;

    @SubcircuitComponent(bits = 1)
    private InputPin a;
    @SubcircuitComponent(bits = 1)
    private InputPin b;
    @SubcircuitComponent(bits = 1)
    private InputPin c;
    @SubcircuitComponent(bits = 1)
    private InputPin d;
    @SubcircuitComponent(bits = 1)
    private InputPin e;
    @SubcircuitComponent(bits = 1)
    private InputPin f;
    @SubcircuitComponent(bits = 1)
    private InputPin g;
    @SubcircuitComponent(bits = 1)
    private InputPin h;

    @SubcircuitComponent(bits = 1)
    private OutputPin out;

    @ParameterizedTest(name = "sel:{0}, inputs: {1} -> out:{2}")
    @MethodSource
    public void multiplexer(int sel, int ins, int out) {
        this.sel.set(sel);
        InputPin[] inputs = new InputPin[]{
                this.a,this.b,this.c,this.d,this.e,this.f,this.g,this.h};
        for (int i=0; i<inputs.length; i++) {
            // Each bit is reduced to 0 or 1 before being set on its 1-bit pin, and all eight
            // inputs are set on every case.
            inputs[i].set( ((ins >> i) & 1) == 0 ? 0 : 1);
        }
        Assertions.assertEquals(out, this.out.get(), "out");
    }

    public static Stream<Arguments> multiplexer() {
        // val bits 0-7 become ins and bits 8-10 become sel, so the 256*8 values cover every
        // combination exactly once.
        return IntStream.range(0, 256*8).mapToObj(val -> {
            int ins = val & 0xFF;
            int sel = (val >> 8) & 7;
            // Example: sel 3 with ins 0b00001000 expects 1, and sel 3 with ins 0b11110111 expects
            // 0.
            int out = ((ins>>sel) & 1) == 0 ? 0 : 1;
            return Arguments.of(sel, ins, out);
        });
    }

}
