/*
 * Restricts the 8-bit adder subcircuit, through whitelistComponents, to components from the Wiring
 * and Gates categories.
 */
package io.zucchini.hw2tester;

import io.zucchini.circuitsimtester.api.Restrictor;
import io.zucchini.circuitsimtester.api.Subcircuit;

public class AdderRestrictor extends Restrictor {
    @Override
    public void validate(Subcircuit subcircuit) throws AssertionError {
        whitelistComponents(subcircuit, "Wiring", "Gates");
    }

}
