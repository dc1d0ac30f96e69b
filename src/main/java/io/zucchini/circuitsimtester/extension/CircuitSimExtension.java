/*
 * Connects JUnit test classes to the simulator. beforeAll loads the subcircuit named by the
 * class's @SubcircuitTest from the folder that the launcher configures, runs each restrictor
 * against it, and stores one Simulation in the extension store. postProcessTestInstance then
 * fetches that Simulation and fills each annotated pin field of a new test instance, so beforeAll
 * must have run first. An exception in beforeAll fails the class as a whole, and one in
 * postProcessTestInstance fails each test that gets that instance.
 */
package io.zucchini.circuitsimtester.extension;

import circuitsim.Circuit;
import circuitsim.CircuitFile;
import circuitsim.Component;
import circuitsim.Simulation;
import io.zucchini.circuitsimtester.api.InputPin;
import io.zucchini.circuitsimtester.api.OutputPin;
import io.zucchini.circuitsimtester.api.Restrictor;
import io.zucchini.circuitsimtester.api.Subcircuit;
import io.zucchini.circuitsimtester.api.SubcircuitComponent;
import io.zucchini.circuitsimtester.api.SubcircuitTest;
import io.zucchini.circuitsimtester.launcher.TesterLauncher;

import java.lang.reflect.Field;
import java.nio.file.Paths;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.TestInstancePostProcessor;

/**
 * Loads the subcircuit named by a class's @SubcircuitTest, runs its restrictors, and binds each
 * @SubcircuitComponent field of every test instance to a pin of one simulation that the class's
 * tests share.
 */
public class CircuitSimExtension implements BeforeAllCallback, TestInstancePostProcessor {

    /**
     * Keys the store to this extension, so its Simulation entry cannot clash with entries of other
     * extensions.
     */
    private static final ExtensionContext.Namespace NAMESPACE =
            ExtensionContext.Namespace.create(CircuitSimExtension.class);

    @Override
    public void beforeAll(ExtensionContext context) throws Exception {
        SubcircuitTest test = context.getRequiredTestClass().getAnnotation(SubcircuitTest.class);
        // When the launcher's parameter is absent, files are read relative to the working
        // directory.
        String folder = context.getConfigurationParameter(TesterLauncher.FOLDER_PARAMETER).orElse(".");
        // The class must carry @SubcircuitTest, since getAnnotation returns null otherwise.
        // Loading throws a CircuitException when the file or the named circuit is missing, and its
        // message becomes the class's failure.
        Circuit circuit = CircuitFile.load(Paths.get(folder, test.file())).circuit(test.subcircuit());
        // Each restrictor is built with its no-argument constructor and checks a new Subcircuit
        // view. The first one to throw stops the loop, so no Simulation is stored.
        for (Class<? extends Restrictor> restrictor : test.restrictors()) {
            restrictor.getDeclaredConstructor().newInstance().validate(new Subcircuit(circuit));
        }
        // Stored at class level, so all instances of the class share one Simulation. Input values
        // set by one test are still there in the next.
        context.getStore(NAMESPACE).put(Simulation.class, new Simulation(circuit));
    }

    @Override
    public void postProcessTestInstance(Object testInstance, ExtensionContext context) throws Exception {
        // Store lookups also search parent contexts, so this finds the Simulation that beforeAll
        // stored for the class.
        Simulation simulation = context.getStore(NAMESPACE).get(Simulation.class, Simulation.class);
        // Only fields declared on the test class itself are scanned, not inherited ones.
        for (Field field : testInstance.getClass().getDeclaredFields()) {
            SubcircuitComponent component = field.getAnnotation(SubcircuitComponent.class);
            if (component == null) {
                continue;
            }
            String name = field.getName();
            Component pin = simulation.circuit().pin(name);
            // Any annotated field whose type is not InputPin is bound as an output.
            boolean input = field.getType() == InputPin.class;
            // Assertions.fail throws, so a missing pin never reaches the checks below.
            if (pin == null) {
                Assertions.fail("No pin labelled " + name + " in " + simulation.circuit().name());
            }
            if (pin.isInput() != input) {
                Assertions.fail("Pin " + name + " must be an " + (input ? "input" : "output"));
            }
            // Example: a pin 3 bits wide against bits = 2 fails with "Pin func is 3 bits wide,
            // expected 2".
            if (pin.bits() != component.bits()) {
                Assertions.fail("Pin " + name + " is " + pin.bits() + " bits wide, expected " + component.bits());
            }
            // Needed so that private fields can be set.
            field.setAccessible(true);
            field.set(testInstance, input ? new InputPin(simulation, pin) : new OutputPin(simulation, pin));
        }
    }
}
