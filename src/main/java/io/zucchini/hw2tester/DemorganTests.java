/*
 * Tests the Student subcircuit of demorgan.sim against a full 32-row truth table of its five 1-bit
 * inputs. BannedGates limits the circuit to wiring and gates and blacklists AND, XOR, XNOR and
 * NOR. It also counts the OR and NAND gates used, failing when there is more than one NAND or more
 * than nine ORs. Those counts are kept in static fields of the test class.
 */
package io.zucchini.hw2tester;

import io.zucchini.circuitsimtester.api.InputPin;
import io.zucchini.circuitsimtester.api.OutputPin;
import io.zucchini.circuitsimtester.api.Restrictor;
import io.zucchini.circuitsimtester.api.Subcircuit;
import io.zucchini.circuitsimtester.api.SubcircuitComponent;
import io.zucchini.circuitsimtester.api.SubcircuitTest;
import io.zucchini.circuitsimtester.extension.CircuitSimExtension;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

@DisplayName("Part 3 - DeMorgan's Law")
@ExtendWith(CircuitSimExtension.class)
@SubcircuitTest(file = "demorgan.sim", subcircuit = "Student", restrictors = DemorganTests.BannedGates.class)
public class DemorganTests {

    /**
     * Static so the static nested restrictor can write them; each validate call overwrites both.
     */
    private static int nandCount;
    private static int orCount;

    public static class BannedGates extends Restrictor {
        @Override
        public void validate(Subcircuit subcircuit) throws AssertionError {
            // only allow wiring and gates
            whitelistComponents(subcircuit, "Wiring", "Gates");
            // ban the gates listed here
            blacklistComponents(subcircuit, "AND");
            blacklistComponents(subcircuit, "XOR");
            blacklistComponents(subcircuit, "XNOR");
            blacklistComponents(subcircuit, "NOR");

            // Only these two gate types are counted; gates that are neither blacklisted above nor
            // named here face no count limit in this method.
            List<String> componentsToSearch = Arrays.asList("OR", "NAND");
            // check for how many components of the following type are used
            Map<String, Integer> lookupComponentCounts = subcircuit.lookupComponentCounts(componentsToSearch,
                    false, true);
            // getOrDefault turns a gate type that does not appear at all into a count of 0, which
            // passes the limits.
            nandCount = lookupComponentCounts.getOrDefault("NAND", 0);
            orCount = lookupComponentCounts.getOrDefault("OR", 0);

            // Limits are inclusive: one NAND and nine ORs pass, while a second NAND or a tenth OR
            // fails validation with an AssertionError.
            Assertions.assertTrue(nandCount <= 1, "Too many NANDs");
            Assertions.assertTrue(orCount <= 9, "Too many ORs");
        }
    }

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
    private OutputPin out;

    /**
     * Rows run in binary order with a as the most significant bit, so the 32 rows cover every
     * input combination exactly once; e.g. row 0,0,0,1,1 expects 1.
     */
    @ParameterizedTest(name = "a:{0}, b:{1}, c:{2}, d:{3}, e{4} → out:{5}")
    @CsvSource({
            // the first five are inputs, and the last value is expected output!
            "0, 0, 0, 0, 0, 0",
            "0, 0, 0, 0, 1, 0",
            "0, 0, 0, 1, 0, 0",
            "0, 0, 0, 1, 1, 1",
            "0, 0, 1, 0, 0, 1",
            "0, 0, 1, 0, 1, 0",
            "0, 0, 1, 1, 0, 1",
            "0, 0, 1, 1, 1, 0",
            "0, 1, 0, 0, 0, 0",
            "0, 1, 0, 0, 1, 1",
            "0, 1, 0, 1, 0, 1",
            "0, 1, 0, 1, 1, 0",
            "0, 1, 1, 0, 0, 0",
            "0, 1, 1, 0, 1, 0",
            "0, 1, 1, 1, 0, 1",
            "0, 1, 1, 1, 1, 1",

            "1, 0, 0, 0, 0, 1",
            "1, 0, 0, 0, 1, 1",
            "1, 0, 0, 1, 0, 0",
            "1, 0, 0, 1, 1, 0",
            "1, 0, 1, 0, 0, 0",
            "1, 0, 1, 0, 1, 1",
            "1, 0, 1, 1, 0, 1",
            "1, 0, 1, 1, 1, 0",
            "1, 1, 0, 0, 0, 0",
            "1, 1, 0, 0, 1, 1",
            "1, 1, 0, 1, 0, 1",
            "1, 1, 0, 1, 1, 0",
            "1, 1, 1, 0, 0, 1",
            "1, 1, 1, 0, 1, 0",
            "1, 1, 1, 1, 0, 1",
            "1, 1, 1, 1, 1, 0",
    })
    public void demorganCircuit(int a, int b, int c, int d, int e, int out) {
        this.a.set(a);
        this.b.set(b);
        this.c.set(c);
        this.d.set(d);
        this.e.set(e);
        Assertions.assertEquals(out, this.out.get(), "out");
    }
}
