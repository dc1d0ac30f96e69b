/*
 * Checks the Decoder subcircuit in plexers.sim, restricted by PlexerRestrictor, across all eight
 * values of the 3-bit sel input. For each value the test drives sel and requires that only the
 * output whose position matches sel reads 1, while the other seven read 0.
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

@DisplayName("Part 2 - Decoder")
@ExtendWith(CircuitSimExtension.class)
@SubcircuitTest(file = "plexers.sim", subcircuit = "Decoder", restrictors = PlexerRestrictor.class)
public class DecoderTests {

    @SubcircuitComponent(bits = 3)
    private InputPin sel;

    @SubcircuitComponent(bits = 1)
    private OutputPin a;
    @SubcircuitComponent(bits = 1)
    private OutputPin b;
    @SubcircuitComponent(bits = 1)
    private OutputPin c;
    @SubcircuitComponent(bits = 1)
    private OutputPin d;
    @SubcircuitComponent(bits = 1)
    private OutputPin e;
    @SubcircuitComponent(bits = 1)
    private OutputPin f;
    @SubcircuitComponent(bits = 1)
    private OutputPin g;
    @SubcircuitComponent(bits = 1)
    private OutputPin h;

    @ParameterizedTest(name = "sel:{0}")
    @MethodSource
    public void decoder(int val) {
        this.sel.set(val);
        // Outputs are listed in order, so a belongs to sel 0 and h to sel 7; the array index is
        // the select value that should set that output.
        OutputPin[] outs = new OutputPin[]{
                this.a,this.b,this.c,this.d,this.e,this.f,this.g,this.h};
        for (int i=0; i<outs.length; i++) {
            int expect = (i == val) ? 1 : 0;
            // The message names the failing output by index, e.g. sel 5 expects out-5, pin f, to
            // be 1 and every other index to be 0.
            Assertions.assertEquals(expect, outs[i].get(), "out-"+i);
        }
    }

    public static Stream<Arguments> decoder() {
        // Exhaustive: every 3-bit select value 0 to 7, one case each.
        return IntStream.range(0, 8).mapToObj(Arguments::of);
    }
}
