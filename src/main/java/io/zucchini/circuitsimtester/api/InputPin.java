package io.zucchini.circuitsimtester.api;

import circuitsim.Component;
import circuitsim.Simulation;

/**
 * An input pin of the subcircuit under test. It keeps its value from one test to the next.
 */
public class InputPin {

    private final Simulation simulation;
    private final Component pin;

    public InputPin(Simulation simulation, Component pin) {
        this.simulation = simulation;
        this.pin = pin;
    }

    /**
     * Drives the pin with value masked to its width, so -128 and 128 drive the same 8 bits.
     */
    public void set(int value) {
        simulation.set(pin, value);
    }
}
