/*
 * Fails validation unless the subcircuit holds exactly two Transistor components; NOTTests pairs
 * this check with GatesRestrictor.
 */
package io.zucchini.hw2tester;

import io.zucchini.circuitsimtester.api.Restrictor;
import io.zucchini.circuitsimtester.api.Subcircuit;

import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Assertions;

public class TwoTransistorsRestrictor extends Restrictor {

    @Override
    public void validate(Subcircuit subcircuit) throws AssertionError {
        Map<String, Integer> counts = subcircuit.lookupComponentCounts(Arrays.asList("Transistor"), false, true);
        // A missing Transistor entry counts as 0, so a circuit with no transistors fails the
        // assertion.
        int transistorCount = counts.getOrDefault("Transistor", 0);
        Assertions.assertEquals(2, transistorCount, "Non-optimal number of transistors");
    }

}
