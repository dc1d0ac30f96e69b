package io.zucchini.circuitsimtester.api;

import circuitsim.Component;

import java.util.Arrays;
import java.util.List;

/**
 * A rule on the components of a subcircuit, checked before its tests run. validate() throws an
 * AssertionError, which fails every test of the class with its message.
 */
public abstract class Restrictor {

    public abstract void validate(Subcircuit subcircuit) throws AssertionError;

    /**
     * Fails unless every component's category or kind is among names. Placed subcircuits pass:
     * each is graded where it is tested itself.
     */
    protected void whitelistComponents(Subcircuit subcircuit, String... names) {
        restrict(subcircuit, names, true);
    }

    /**
     * Fails when a component's category or kind is among names.
     */
    protected void blacklistComponents(Subcircuit subcircuit, String... names) {
        restrict(subcircuit, names, false);
    }

    private static void restrict(Subcircuit subcircuit, String[] names, boolean whitelist) {
        List<String> listed = Arrays.asList(names);
        for (Component component : subcircuit.circuit.components()) {
            boolean isListed = listed.contains(component.category()) || listed.contains(component.kind());
            if (isListed != whitelist && !(whitelist && component.subcircuit() != null)) {
                throw new AssertionError(subcircuit.circuit.name() + " may not use " + component.kind()
                        + (whitelist ? "; only " + String.join(", ", names) : ""));
            }
        }
    }
}
