// Stand-in for the CircuitSim simulator, which no registry serves: see the README.
package circuitsim;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A component of a circuit: its kind, one net name per port, and the settings its kind uses.
 */
public class Component {

    private static final Map<String, String> CATEGORIES = Map.ofEntries(
            Map.entry("Pin", "Wiring"), Map.entry("Constant", "Wiring"), Map.entry("Power", "Wiring"),
            Map.entry("Ground", "Wiring"), Map.entry("Splitter", "Wiring"), Map.entry("Transistor", "Wiring"),
            Map.entry("AND", "Gates"), Map.entry("OR", "Gates"), Map.entry("NAND", "Gates"),
            Map.entry("NOR", "Gates"), Map.entry("XOR", "Gates"), Map.entry("XNOR", "Gates"),
            Map.entry("NOT", "Gates"), Map.entry("Mux", "Plexer"), Map.entry("Subcircuit", "Circuits"));

    private String name;
    private String label;
    private boolean input;
    private int bits = 1;
    long value;
    String type;
    private String circuit;
    List<String> nets = new ArrayList<>();
    private transient Circuit placed;

    public String kind() {
        return name;
    }

    public String category() {
        return CATEGORIES.get(name);
    }

    /**
     * The circuit that a Subcircuit places, else null.
     */
    public Circuit subcircuit() {
        return placed;
    }

    public String label() {
        return label;
    }

    public boolean isInput() {
        return input;
    }

    public int bits() {
        return bits;
    }

    /**
     * Resolves a placed circuit; returns what is wrong with this component, or null.
     */
    String check(CircuitFile file) {
        if (name == null || !CATEGORIES.containsKey(name)) {
            return "unknown kind " + name;
        }
        if (name.equals("Subcircuit") && (placed = file.find(circuit)) == null) {
            return "unknown circuit " + circuit;
        }
        int expected;
        switch (name) {
            case "Splitter": expected = bits + 1; break;
            case "Transistor": expected = 3; break;
            case "NOT": expected = 2; break;
            case "Subcircuit": expected = placed.pins().size(); break;
            case "Pin": case "Constant": case "Power": case "Ground": expected = 1; break;
            // Gates and Mux: two inputs at least
            default: expected = Math.max(nets.size(), 3);
        }
        if (nets.size() != expected) {
            return name + " has " + nets.size() + " nets, expected " + expected;
        }
        if (name.equals("Mux") && Integer.bitCount(nets.size() - 2) != 1) {
            return "Mux has " + (nets.size() - 2) + " data inputs, not a power of two";
        }
        return null;
    }

    /**
     * The width of each port, in the order of nets.
     */
    int[] ports() {
        int[] widths = new int[nets.size()];
        Arrays.fill(widths, bits);
        switch (name) {
            case "Power": case "Ground": case "Transistor":
                Arrays.fill(widths, 1);
                break;
            case "Splitter":
                Arrays.fill(widths, 1, widths.length, 1);
                break;
            case "Mux":
                widths[0] = Integer.numberOfTrailingZeros(nets.size() - 2);
                break;
            case "Subcircuit":
                List<Component> pins = placed.pins();
                for (int i = 0; i < widths.length; i++) {
                    widths[i] = pins.get(i).bits;
                }
                break;
            default:
        }
        return widths;
    }
}
