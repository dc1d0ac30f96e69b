package io.zucchini.circuitsimtester.api;

import circuitsim.Circuit;
import circuitsim.Component;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The subcircuit under test, as its restrictors see it.
 */
public class Subcircuit {

    final Circuit circuit;

    public Subcircuit(Circuit circuit) {
        this.circuit = circuit;
    }

    /**
     * Counts the components whose kind (category, when byCategory) is among names, inside placed
     * subcircuits too when recursive. Names that don't occur are left out.
     */
    public Map<String, Integer> lookupComponentCounts(List<String> names, boolean byCategory,
                                                      boolean recursive) {
        Map<String, Integer> counts = new HashMap<>();
        count(circuit, names, byCategory, recursive, counts);
        return counts;
    }

    private static void count(Circuit circuit, List<String> names, boolean byCategory, boolean recursive,
                              Map<String, Integer> counts) {
        for (Component component : circuit.components()) {
            String key = byCategory ? component.category() : component.kind();
            if (names.contains(key)) {
                counts.merge(key, 1, Integer::sum);
            }
            if (recursive && component.subcircuit() != null) {
                count(component.subcircuit(), names, byCategory, true, counts);
            }
        }
    }
}
