/*
 * Counts the Transistor components in a subcircuit and fails validation unless there are exactly
 * four; a subcircuit with no transistors counts as 0 through getOrDefault and so also fails.
 */
package io.zucchini.hw2tester;

import io.zucchini.circuitsimtester.api.Restrictor;
import io.zucchini.circuitsimtester.api.Subcircuit;

import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Assertions;

public class FourTransistorsRestrictor extends Restrictor {
        @Override
        public void validate(Subcircuit subcircuit) throws AssertionError {
            Map<String, Integer> counts = subcircuit.lookupComponentCounts(
                    Arrays.asList("Transistor"), false, true);
            int numTransistors = counts.getOrDefault("Transistor", 0);
            Assertions.assertEquals(4, numTransistors, "Non-optimal number of transistors");
        }
}
