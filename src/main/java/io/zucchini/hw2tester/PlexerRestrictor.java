/*
 * Restricts a subcircuit to components from the Wiring and Gates groups by passing those groups to
 * whitelistComponents.
 */
package io.zucchini.hw2tester;

import io.zucchini.circuitsimtester.api.Restrictor;
import io.zucchini.circuitsimtester.api.Subcircuit;

public class PlexerRestrictor extends Restrictor {
    @Override
    public void validate(Subcircuit subcircuit) throws AssertionError {
        whitelistComponents(subcircuit, "Wiring", "Gates");
    }
}
