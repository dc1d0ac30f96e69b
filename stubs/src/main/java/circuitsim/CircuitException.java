// Stand-in for the CircuitSim simulator, which no registry serves: see the README.
package circuitsim;

/**
 * A circuit file that cannot be loaded, or a circuit that cannot be simulated.
 */
public class CircuitException extends RuntimeException {
    public CircuitException(String message) {
        super(message);
    }
}
