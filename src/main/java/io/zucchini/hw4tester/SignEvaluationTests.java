/*
 * Checks the "Sign Evaluation" subcircuit in plexers.sim against expected sign flags. The
 * extension loads the subcircuit, applies the restrictor and binds the annotated pin fields. Each
 * CSV row then drives the 16-bit input and compares the 3-bit nzp output.
 */
package io.zucchini.hw4tester;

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
@SubcircuitTest(file = "plexers.sim", subcircuit = "Sign Evaluation", restrictors = SignEvaluationTests.SignEvaluationRestrictor.class)
public class SignEvaluationTests {

    /**
     * Rejects the subcircuit if it uses components outside the Wiring, Gates and Plexer groups.
     */
    public static class SignEvaluationRestrictor extends Restrictor {
        @Override
        public void validate(Subcircuit subcircuit) throws AssertionError {
            // Make sure no components are used but wiring, gates, and plexers:
            whitelistComponents(subcircuit, "Wiring", "Gates", "Plexer");
        }
    }

    @SubcircuitComponent(bits=16)
    private InputPin in;

    @SubcircuitComponent(bits=3)
    private OutputPin nzp;

    /**
     * Each row pairs an input with its expected flag: negatives such as -1 give 0b100, zero gives
     * 0b010, and positives such as 2048 give 0b001.
     */
    @ParameterizedTest(name = "in:{0}, NZP(in) -> nzp:{1}")
    @CsvSource({
            "-2048, 0b100",
                "-1, 0b100",
                "0,  0b010",
                "1,  0b001",
            " 2048, 0b001"
    })
    public void nzp(@ConvertWith(BasesConverter.class) int inIn, @ConvertWith(BasesConverter.class) int nzpOut) {
        // The input is set before nzp is read, so the output reflects this row's value.
        in.set(inIn);
        Assertions.assertEquals(nzpOut, nzp.get(), "nzp");
    }
}
