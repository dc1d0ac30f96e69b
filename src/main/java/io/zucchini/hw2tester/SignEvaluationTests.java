/*
 * Checks the Sign Evaluation subcircuit in plexers.sim, which maps an 8-bit input to a 3-bit NZP
 * code. A nested restrictor allows only wiring, gates and plexers. Each CSV row sets the input and
 * compares nzp with the expected value, which BasesConverter parses from its 0b form.
 */
package io.zucchini.hw2tester;

import io.zucchini.circuitsimtester.api.InputPin;
import io.zucchini.circuitsimtester.api.OutputPin;
import io.zucchini.circuitsimtester.api.Restrictor;
import io.zucchini.circuitsimtester.api.Subcircuit;
import io.zucchini.circuitsimtester.api.SubcircuitComponent;
import io.zucchini.circuitsimtester.api.SubcircuitTest;
import io.zucchini.circuitsimtester.extension.BasesConverter;
import io.zucchini.circuitsimtester.extension.CircuitSimExtension;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.converter.ConvertWith;
import org.junit.jupiter.params.provider.CsvSource;

@DisplayName("Part 2 - Sign Evaluation")
@ExtendWith(CircuitSimExtension.class)
@SubcircuitTest(
        file = "plexers.sim",
        subcircuit = "Sign Evaluation",
        restrictors = SignEvaluationTests.SignEvaluationRestrictor.class
)
public class SignEvaluationTests {

    // Only wiring, gates and plexers may be used in this subcircuit
    public static class SignEvaluationRestrictor extends Restrictor {
        @Override
        public void validate(Subcircuit subcircuit) throws AssertionError {
            whitelistComponents(subcircuit, "Wiring", "Gates", "Plexer");
        }
    }

    @SubcircuitComponent(bits = 8)
    private InputPin input;

    @SubcircuitComponent(bits = 3)
    private OutputPin nzp;

    /**
     * The rows cover both 8-bit extremes and the values next to zero: negatives expect 0b100, zero
     * expects 0b010 and positives expect 0b001.
     */
    @ParameterizedTest(name = "input:{0}, NZP(in) -> nzp:{1}")
    @CsvSource({
            "-128, 0b100",
            "  -1, 0b100",
            "   0, 0b010",
            "   1, 0b001",
            " 127, 0b001"
    })
    public void nzp(
            int inputIn,
            @ConvertWith(BasesConverter.class) int nzpOut) {
        // In 8-bit two's complement, -128 is 10000000 and 127 is 01111111, so these rows test the
        // sign bit at its limits.
        input.set(inputIn);

        Assertions.assertEquals(nzpOut, nzp.get(), "nzp");
    }
}
