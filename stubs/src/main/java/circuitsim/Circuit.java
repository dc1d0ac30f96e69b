// Stand-in for the CircuitSim simulator, which no registry serves: see the README.
package circuitsim;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * One circuit of a file: its components, among them its Pins.
 */
public class Circuit {

    private String name;
    private List<Component> components = new ArrayList<>();

    public String name() {
        return name;
    }

    public List<Component> components() {
        return components;
    }

    /**
     * The Pins in the order the circuit lists them: a placed copy's ports.
     */
    List<Component> pins() {
        return components.stream().filter(c -> c.kind().equals("Pin")).collect(Collectors.toList());
    }

    /**
     * The Pin with that label, or null.
     */
    public Component pin(String label) {
        return pins().stream().filter(pin -> label.equals(pin.label())).findFirst().orElse(null);
    }
}
