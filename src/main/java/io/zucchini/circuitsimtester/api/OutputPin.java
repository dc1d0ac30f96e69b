package io.zucchini.circuitsimtester.api;

import circuitsim.Component;
import circuitsim.Simulation;

/**
 * An output pin of the subcircuit under test, read once the circuit has settled.
 */
public class OutputPin {

    private final Simulation simulation;
    private final Component pin;

    public OutputPin(Simulation simulation, Component pin) {
        this.simulation = simulation;
        this.pin = pin;
    }

    /**
     * The unsigned value. A bit that is floating or error fails the test.
     */
    public int get() {
        byte[] bits = simulation.read(pin);
        int value = 0;
        for (int i = 0; i < bits.length; i++) {
            if (bits[i] == Simulation.FLOATING || bits[i] == Simulation.ERROR) {
                throw new AssertionError("Pin " + pin.label() + ": bit " + i + " is "
                        + (bits[i] == Simulation.FLOATING ? "floating" : "an error"));
            }
            value |= bits[i] << i;
        }
        return value;
    }

    /**
     * The value sign-extended from the pin's width.
     */
    public int getSext() {
        int unused = Integer.SIZE - pin.bits();
        return get() << unused >> unused;
    }
}
