/*
 * Limits a subcircuit, through whitelistComponents, to the Wiring and Transistor categories;
 * NANDTests pairs it with a transistor count check.
 */
package io.zucchini.hw2tester;

import io.zucchini.circuitsimtester.api.Restrictor;
import io.zucchini.circuitsimtester.api.Subcircuit;

public class GatesRestrictor extends Restrictor {
    @Override
    public void validate(Subcircuit subcircuit) throws AssertionError {
        whitelistComponents(subcircuit, "Wiring", "Transistor");
    }
}
